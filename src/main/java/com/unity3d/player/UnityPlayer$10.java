/*
 * Sends a pending soft-keyboard result to the player's native side by clearing or replacing its
 * input string, then reporting closure when state is 1.
 */
package com.unity3d.player;

final class UnityPlayer$10 extends UnityPlayer.MessageTask {
    final UnityPlayer outer;
    final boolean clearInput;
    final String inputString;
    final int state;

    UnityPlayer$10(UnityPlayer outer, boolean clearInput, String inputString, int state) {
        outer.super((byte) 0);
        this.outer = outer;
        this.clearInput = clearInput;
        this.inputString = inputString;
        this.state = state;
    }

    @Override
    public final void applySoftInput() {
        // Clearing wins over inputString; with no clear and a null string, the native text stays
        // as is.
        if (clearInput) {
            outer.nativeClearInputString();
        } else if (inputString != null) {
            outer.nativeSetInputString(inputString);
        }
        // This check is separate from the text branch, so one call can both update the text and
        // close.
        if (state == 1) {
            outer.nativeSoftInputClosed();
        }
    }
}
