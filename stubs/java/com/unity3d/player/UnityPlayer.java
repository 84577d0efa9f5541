package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player view: there is no engine here, so it is a plain FrameLayout that
 * keeps what the app sends to the engine (UnitySendMessage) and the soft-input state an engine
 * would read, so that a run can look at them.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every message sent to the engine, oldest first: {object, method, argument}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    /** The engine's soft-input text, and whether the soft input was closed. */
    String inputString = "";
    boolean softInputClosed;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String argument) {
        synchronized (sentMessages) {
            sentMessages.add(new String[]{object, method, argument});
        }
    }

    /**
     * Unity declares these native, handing the text to the engine; here they only set fields.
     */
    void nativeClearInputString() {
        inputString = "";
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }

    /** A task that changes the engine's soft input. */
    abstract class MessageTask {

        MessageTask(byte kind) {
        }

        public abstract void applySoftInput();
    }
}
