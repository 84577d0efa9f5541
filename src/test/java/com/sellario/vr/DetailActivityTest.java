/*
 * Robolectric tests of DetailActivity for set 101 of type vr against the BackendServer stub, with
 * `setUp` waiting until the title arrives. Play with glasses and a phone size stored opens the
 * player with both URLs and writes one history row; the player's return broadcast then brings this
 * page back. Play without glasses opens MyGlassesActivity with the play extras instead. Collect
 * writes one row.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.sellario.GoogleUnityActivity;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.bean.VideoItemBean;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private DetailActivity activity;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("videoset_id", "101").putExtra("type", "vr")).setup().get();
        Waiting.until(() -> "冰岛极光".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
    }

    private Intent clickAndWaitForScreen(int id) throws Exception {
        activity.findViewById(id).performClick();
        // `getNextStartedActivity` consumes the intent, so the condition stores it in `started`;
        // once set, the short-circuit keeps it. JUnit makes a new instance per test, so `started`
        // starts out null in each test.
        Waiting.until(() -> started != null || (started = shadowOf(activity).getNextStartedActivity()) != null);
        return started;
    }

    @Test
    public void playWithGlassesChosenOpensThePlayerWritesHistoryAndLeavingItBringsBackThisPage() throws Exception {
        SharedPreUtil.getInstance(activity).add("sglass", "{\"name\":\"g1\"}");
        // Phone size 3 lies within the sizes 1..5.
        SharedPreUtil.getInstance(activity).add("phoneSize", 3);
        Intent intent = clickAndWaitForScreen(R.id.bt_play);

        assertEquals(GoogleUnityActivity.class.getName(), intent.getComponent().getClassName());
        String play = new Gson().toJson(intent.getSerializableExtra("play_unity"));
        assertTrue(play.contains("\"hd_url\":\"http://video.vrchannel.example/101/1011_hd.mp4\""));
        assertTrue(play.contains("\"sd_url\":\"http://video.vrchannel.example/101/1011_sd.mp4\""));
        assertTrue(play.contains("\"definition\":1"));
        // One history row is written when play is clicked.
        assertEquals(1, activity.db.findAll(VideoItemBean.class).size());

        // The player is built from the very intent Detail sent, so it gets the caller's class in
        // its extras.
        GoogleUnityActivity player = Robolectric.buildActivity(GoogleUnityActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                player.getPackageManager().getActivityInfo(player.getComponentName(), 0).screenOrientation);
        // Idling the main looper delivers the broadcast to AndroidReceiver, which starts the
        // caller's screen.
        player.sendBroadcast(new Intent("com.sellario.vr.receiver.AndroidReceiver").setPackage(player.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(player.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), back.getComponent().getClassName());
        // The page under the player is brought to the top as it is, with its set, not made anew.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The mask keeps only the two reuse flags, since NEW_TASK is set as well.
        assertEquals(reuse, back.getFlags() & reuse);
    }

    @Test
    public void playWithoutGlassesOpensMyGlassesWithThePlayExtras() throws Exception {
        Intent intent = clickAndWaitForScreen(R.id.bt_play);

        assertEquals(MyGlassesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("phoneandglass", intent.getStringExtra("select"));
        assertTrue(new Gson().toJson(intent.getSerializableExtra("play_unity")).contains("1011_hd.mp4"));
        // The caller's class travels on, so the player can later return to this page.
        assertEquals(DetailActivity.class, intent.getSerializableExtra("activityClass"));
    }

    @Test
    public void collectWritesOneRow() throws Exception {
        activity.findViewById(R.id.bt_collect).performClick();
        // The row is checked straight after the click, with no wait.
        assertEquals(1, activity.db.findAll(MyCollectBean.class).size());
    }
}
