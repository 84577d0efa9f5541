/*
 * Checks the home tab hosted in a JumpChannelActivity's container against a stubbed backend: its
 * banner, channel grid and recommendation blocks, taps that open detail and channel screens,
 * pull-to-refresh, banner turning, glasses syncing into preferences and answering a partner app's
 * login broadcast. setUp builds a fresh screen for each test, and attach adds the fragment and
 * waits until its block container exists, so tests edit backend data first and attach after.
 * Blocks are found as the main_linearlayout children by index.
 */
package com.sellario.vr.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.JumpChannelActivity;
import com.sellario.vr.R;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private ActivityController<JumpChannelActivity> controller;
    private JumpChannelActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static home-page list so no pages kept from an earlier test carry into this
        // screen.
        HomeViewPage.homeViewPages = null;
        controller = Robolectric.buildActivity(JumpChannelActivity.class, new Intent().putExtra("type", "")).setup();
        activity = controller.get();
    }

    /** The home tab in a BaseActivity's container, as MainActivity holds it. */
    private void attach() throws Exception {
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.layout_home);
        home.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(R.id.container, home).commit();
        // The commit runs asynchronously, so the test waits for the inflated block container.
        Waiting.until(() -> activity.findViewById(R.id.main_linearlayout) != null);
    }

    private ViewGroup block(int i) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_linearlayout)).getChildAt(i);
    }

    private String blockName(int i) {
        // Returns an empty name while the block does not exist yet, so polling conditions can call
        // it before the data arrives.
        return block(i) == null ? "" : ((TextView) block(i).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void showsBannerChannelsAndBlocksOpensThemAndRefreshesOnPull() throws Exception {
        attach();
        GridView cells = (GridView) ((ViewGroup) activity.findViewById(R.id.main)).getChildAt(1).findViewById(R.id.gridview);
        // Ready means three banner dots, a grid adapter, and the first and sixth blocks named;
        // block 3's brand grid may fill later, so it gets its own wait.
        Waiting.until(() -> ((ViewGroup) activity.findViewById(R.id.l_point)).getChildCount() == 3
                && cells.getAdapter() != null && blockName(0).equals("热门推荐") && blockName(5).equals("新片上线"));
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.main_linearlayout)).getChildCount());
        GridView brands = (GridView) block(3).findViewById(R.id.gridview);
        Waiting.until(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 3);
        assertEquals(10, cells.getAdapter().getCount());
        // Cell 9 is the tenth and last channel cell; its second child holds the label checked.
        ViewGroup live = (ViewGroup) cells.getAdapter().getView(9, null, cells);
        assertEquals("VR直播", ((TextView) live.getChildAt(1)).getText().toString());

        block(0).findViewById(R.id.image3).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("videoset_id"));
        assertEquals("3d", detail.getStringExtra("type"));
        ((ViewGroup) cells.getAdapter().getView(2, null, cells)).getChildAt(0).performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(JumpChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("11", channel.getStringExtra("id"));
        assertEquals("3d", channel.getStringExtra("type"));

        // Renames the first block in the backend data, so only a completed refresh can show the
        // new name.
        backend.data("recommends").getAsJsonObject().getAsJsonArray("index").get(0).getAsJsonObject().addProperty("name", "本周热门");
        ViewGroup pull = (ViewGroup) activity.findViewById(R.id.refresh_layout);
        // A drag of 300 pixels straight down, from y 100 to 400 over 100 ms, then a release,
        // triggers the pull refresh.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        View header = pull.getChildAt(0);
        // Right after release the header is visible while refreshing; it is hidden again once the
        // new data is shown.
        assertEquals(View.VISIBLE, header.getVisibility());
        Waiting.until(() -> blockName(0).equals("本周热门") && header.getVisibility() == View.GONE);
    }

    /** Sets without media or media type still show and open; a tile of another type opens nothing. */
    @Test
    public void tilesWithoutMediaOrOfAnotherTypeShowAndTapSafely() throws Exception {
        JsonArray tiles = backend.data("recommends").getAsJsonObject().getAsJsonArray("index").get(0).getAsJsonObject().getAsJsonArray("resources");
        // Tile 0 has a media_id but no media, tile 1 media without a type, and tile 3 is of type
        // live; tile 2 keeps its data.
        tiles.set(0, JsonParser.parseString("{\"id\":\"1\",\"title\":\"极光\",\"type\":\"videoset\",\"media_id\":\"103\"}"));
        tiles.set(1, JsonParser.parseString("{\"id\":\"2\",\"title\":\"冰川\",\"type\":\"videoset\",\"media_id\":\"101\",\"media\":{\"id\":\"101\"}}"));
        tiles.set(3, JsonParser.parseString("{\"id\":\"4\",\"title\":\"直播\",\"type\":\"live\"}"));
        attach();
        Waiting.until(() -> blockName(0).equals("热门推荐") && blockName(5).equals("新片上线"));
        block(0).findViewById(R.id.image1).performClick();
        // With no media object the id opened is still 103, the tile's media_id.
        assertEquals("103", shadowOf(activity).getNextStartedActivity().getStringExtra("videoset_id"));
        block(0).findViewById(R.id.image4).performClick();
        // A live tile starts no screen at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The banner turns every 4 s while the home is there, and stops once its screen is destroyed. */
    @Test
    public void theBannerTurnsWhileShownAndStopsWithItsScreen() throws Exception {
        attach();
        Waiting.until(() -> ((ViewGroup) activity.findViewById(R.id.l_point)).getChildCount() == 3);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
        // idleFor advances the main looper's clock by 4 s, one banner period, which must move the
        // pager one page.
        int shown = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown + 1, pager.getCurrentItem());
        controller.pause().stop().destroy();
        // After destroy, 12 s, three periods, pass with no page change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(shown + 1, pager.getCurrentItem());
    }

    /** The catalogue lists the stored glasses unchanged, then a revision of them: only the revision is stored. */
    @Test
    public void attachingStoresGlassesWhoseDistortionChangedOnly() throws Exception {
        JsonArray glasses = backend.data("glasses").getAsJsonObject().getAsJsonArray("glasses");
        // The revision is a deep copy of the second glasses entry with a new id and its second
        // distortion value set to 0.18.
        JsonObject revised = glasses.get(1).getAsJsonObject().deepCopy();
        revised.addProperty("id", "58a0c1d2e3f40");
        revised.getAsJsonArray("distortion").set(1, new JsonPrimitive(0.18));
        glasses.add(revised);
        SharedPreUtil sp = SharedPreUtil.getInstance(activity);
        // The stored glasses equal the unchanged second entry, so only the revision differs from
        // what is stored.
        sp.add("sglass", glasses.get(1).toString());
        attach();
        Waiting.until(() -> sp.select("sglass", "").contains("58a0c1d2e3f40"));
        // The stored entry must carry the revision's distortion, whose first value 0.225 comes
        // unchanged from the copied entry.
        assertTrue(sp.select("sglass", "").contains("\"distortion\":[0.225,0.18]"));
    }

    private List<Intent> partnerAnswers() {
        // Idling the main looper first delivers queued broadcasts and their answers before they
        // are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> answers = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.sellario.android.xiaohx.receiver".equals(sent.getAction())) {
                answers.add(sent);
            }
        }
        return answers;
    }

    /** Only the partner app gets the answer, and only while the home screen is there. */
    @Test
    public void thePartnerAppsLoginRequestIsAnsweredWithUidAndToken() throws Exception {
        // Login state and partner credentials are static fields, set before the home tab attaches.
        BaseApplication.isLogin = true;
        BaseApplication.partnerUid = "10086";
        BaseApplication.partnerToken = "partner-token";
        attach();
        activity.sendBroadcast(new Intent("com.sellario.android.xiaohx.send").putExtra("type", 1));
        Intent answer = partnerAnswers().get(0);
        assertEquals("com.sellario.android.xiaohx", answer.getPackage());
        assertEquals("10086", answer.getStringExtra("uid"));
        // The token is sent Base64-encoded and decodes to the partner token set above.
        assertEquals("partner-token", new String(Base64.decode(answer.getStringExtra("token"), Base64.DEFAULT)));

        controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sellario.android.xiaohx.send").putExtra("type", 1));
        // After the screen is destroyed a second request gets no new answer, so the count stays at
        // one.
        assertEquals(1, partnerAnswers().size());
    }
}
