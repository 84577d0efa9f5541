/*
 * Tests two MovieUtils entry points with a plain activity and the shared preferences.
 * jumpToUnlity's intent is used to build GoogleUnityActivity, and the test checks the static
 * fields it fills and how it relays a "server" broadcast to UnityPlayer.sentMessages.
 * jumpToMoviewHall returns false and starts a gatekeeping screen until login, sex and glasses are
 * all set; then it returns true and starts nothing.
 */
package com.sellario.vr.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.sellario.GoogleUnityActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.ImproveActivity;
import com.sellario.vr.LoginActivity;
import com.sellario.vr.MyGlassesActivity;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.receiver.AndroidReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MovieUtilsTest {

    private Activity activity;
    private SharedPreUtil sp;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sp = SharedPreUtil.getInstance(activity);
    }

    @Test
    public void jumpToUnlityOpensThePlayerWithWhatItPlays() {
        sp.add("sglass", "{\"name\":\"g1\"}");
        // Stored phone size, which feeds the PPI the player is given.
        sp.add("phoneSize", 3);
        Play_Unity play = new Play_Unity();
        play.setType("vr_left_right");
        MovieUtils.jumpToUnlity(activity, play, "{\"id\":\"7\"}", Activity.class);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleUnityActivity.class.getName(), intent.getComponent().getClassName());
        // The jump sets the static AndroidReceiver.from to 2.
        assertEquals(2, AndroidReceiver.from);
        // Building the player from the recorded intent runs its startup, which fills the static
        // fields checked below.
        GoogleUnityActivity player = Robolectric.buildActivity(GoogleUnityActivity.class, intent).setup().get();
        assertEquals("vr_left_right", GoogleUnityActivity.play_unity.getType());
        assertEquals("{\"id\":\"7\"}", GoogleUnityActivity.userData);
        assertEquals("{\"name\":\"g1\"}", GoogleUnityActivity.glass);
        // Compared with a 0.001 tolerance against getPpi with 0f, and also required to be above
        // 100.
        assertEquals(UnityTools.getPpi(activity, 0f), GoogleUnityActivity.PPI, 0.001f);
        assertTrue(GoogleUnityActivity.PPI > 100);
        assertEquals(Activity.class, GoogleUnityActivity.activityClass);

        player.sendBroadcast(new Intent("server").putExtra("obj", "Hall").putExtra("funname", "OnServer")
                .putExtra("data", "{\"msgType\":102}"));
        // Lets the player's receiver handle the broadcast before the recorded messages are read.
        ShadowLooper.idleMainLooper();
        // The latest message must be the triple obj, funname, data taken from the broadcast
        // extras.
        assertArrayEquals(new String[]{"Hall", "OnServer", "{\"msgType\":102}"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
    }

    @Test
    public void theCinemaAsksForLoginThenSexThenGlasses() {
        // Each step meets one more condition, so the next gate is the one reached.
        BaseApplication.isLogin = false;
        assertFalse(MovieUtils.jumpToMoviewHall(activity, 1));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        BaseApplication.isLogin = true;
        // A userSex of 0 sends the user to ImproveActivity with action "movieHall" and type
        // echoing the argument 3.
        BaseApplication.userSex = 0;
        assertFalse(MovieUtils.jumpToMoviewHall(activity, 3));
        Intent improve = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImproveActivity.class.getName(), improve.getComponent().getClassName());
        assertEquals("movieHall", improve.getStringExtra("action"));
        assertEquals(3, improve.getIntExtra("type", 0));

        BaseApplication.userSex = 2;
        // No sglass is stored yet in this test, so the glasses screen is opened with from
        // "movieHall".
        sp.add("phoneSize", 1);
        assertFalse(MovieUtils.jumpToMoviewHall(activity, 1));
        Intent glasses = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGlassesActivity.class.getName(), glasses.getComponent().getClassName());
        assertEquals("movieHall", glasses.getStringExtra("from"));

        sp.add("sglass", "{\"name\":\"g1\"}");
        assertTrue(MovieUtils.jumpToMoviewHall(activity, 1));
        // Once every condition holds, the method returns true and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
