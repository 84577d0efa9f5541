/*
 * Checks how applySoftInput() on a UnityPlayer$10, built from a player, a clear flag, a string and
 * a state number, changes the player's inputString and softInputClosed.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerSoftInputTest {

    private UnityPlayer player(String input) {
        UnityPlayer player = new UnityPlayer(RuntimeEnvironment.getApplication());
        // inputString is set directly so each test starts from a known earlier value.
        player.inputString = input;
        return player;
    }

    @Test
    public void clearingWinsOverTheString() {
        UnityPlayer player = player("old");
        new UnityPlayer$10(player, true, "new", 0).applySoftInput();
        assertEquals("", player.inputString);
        assertFalse(player.softInputClosed);
    }

    @Test
    public void aNullStringWithoutClearKeepsTheInputAndStateOneCloses() {
        UnityPlayer player = player("old");
        // With no clear and a null string, the text stays as it was, while state 1 marks the soft
        // input closed.
        new UnityPlayer$10(player, false, null, 1).applySoftInput();
        assertEquals("old", player.inputString);
        assertTrue(player.softInputClosed);

        // With a string and no clear, the string replaces the input.
        new UnityPlayer$10(player, false, "new", 2).applySoftInput();
        assertEquals("new", player.inputString);
    }
}
