package com.sellario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, for at most five seconds. */
public class Waiting {

    public static void until(Callable<Boolean> condition) throws Exception {
        // 250 tries of 20 ms make the five seconds. Idling the looper each time delivers the
        // posted callbacks.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One last idle and check, so a condition met on the final try still passes.
        assertTrue(condition.call());
    }
}
