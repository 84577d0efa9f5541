/*
 * Checks where the launch activity goes depending on the static AndroidReceiver.from. With 0 it
 * goes through the splash screen to the main screen, reached against a backend used as proxy. With
 * 2 it goes to the player activity, and a later launch goes to the class in
 * AndroidReceiver.activityClass. next asserts that each launching activity finished and returns
 * the intent it started.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.sellario.GoogleUnityActivity;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.receiver.AndroidReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private static Intent next(Activity activity) {
        assertTrue(activity.isFinishing());
        // Returns null when nothing was started, which the callers would then fail on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fromZeroReachesTheHomeTabThroughTheSplash() throws Exception {
        // Started by hand and not as a rule, so it is stopped in finally even when a step fails.
        BackendServer backend = new BackendServer().start().useAsProxy();
        try {
            AndroidReceiver.from = 0;
            Intent splash = next(Robolectric.buildActivity(InitActivity.class).setup().get());
            Activity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
            // Advancing the main looper two seconds lets the splash screen's delayed start of the
            // next screen run.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splashScreen)).setup().get();
            // The main screen's layout appears asynchronously, so the test waits for it.
            Waiting.until(() -> main.findViewById(R.id.main_linearlayout) != null);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void fromTwoReturnsToThePlayerThenFromOneToTheScreenItCameFrom() {
        AndroidReceiver.from = 2;
        Intent player = next(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(GoogleUnityActivity.class.getName(), player.getComponent().getClassName());
        // The test does not reset from before this second launch. The screen opened must be
        // whatever class activityClass holds.
        AndroidReceiver.activityClass = MySpaceActivity.class;
        Intent screen = next(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(MySpaceActivity.class.getName(), screen.getComponent().getClassName());
    }
}
