/*
 * Drives the VR/3D home tab inside JumpChannelActivity against the stub backend. Each page's
 * channel tabs, pagers, grids and banner dots are found through the "con" container, whose child 0
 * is the VR page and child 1 the 3D page. Content arrives asynchronously, so the tests poll with
 * Waiting.until. toggleBtn brings up the 3D page, and tv_change swaps its channel list. The last
 * test recreates the activity and checks three things: the old banners stop advancing, the pages
 * return nested in the tab, and destruction leaves no null in the static
 * HomeViewPage.homeViewPages list, which setUp resets.
 */
package com.sellario.vr.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.JumpChannelActivity;
import com.sellario.vr.R;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VR3DFragemntTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    /**
     * Kept so a test can recreate and later destroy the activity.
     */
    private ActivityController<JumpChannelActivity> controller;
    private JumpChannelActivity activity;
    private ViewGroup con;

    /** The tab in a BaseActivity with a container, as MainActivity holds it. */
    @Before
    public void setUp() throws Exception {
        // Static list reset so entries from an earlier test are not counted.
        HomeViewPage.homeViewPages = null;
        controller = Robolectric.buildActivity(JumpChannelActivity.class, new Intent().putExtra("type", "")).setup();
        activity = controller.get();
        VR3DFragemnt tab = new VR3DFragemnt();
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.vr3d_fragment_layout);
        tab.setArguments(args);
        // commit, not commitNow, so the view appears later; the wait below covers that.
        activity.getFragmentManager().beginTransaction().add(R.id.container, tab).commit();
        Waiting.until(() -> activity.findViewById(R.id.con) != null);
        con = (ViewGroup) activity.findViewById(R.id.con);
    }

    /** The titles of the tabs of the VR (0) or 3D (1) page, once it is there. */
    private String tabs(int page) {
        // Returns "" until the page exists, so polling conditions just retry instead of failing.
        if (con.getChildCount() <= page) {
            return "";
        }
        // The first child of tab_3D holds one TextView per channel; titles are joined with spaces
        // and the trailing one trimmed, e.g. "推荐 精选 体验 影院".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) con.getChildAt(page).findViewById(R.id.tab_3D)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** Page i of the channel pager of the VR (0) or 3D (1) page. */
    private View pageOf(int page, int i) {
        return ((ViewGroup) con.getChildAt(page).findViewById(R.id.viewpager_3D)).getChildAt(i);
    }

    private static String name(GridView grid, int i) {
        // Inflates item i fresh with a null convertView and reads its name field.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void theVrTabShowsTheRecommendationsAndOneListPerChannel() throws Exception {
        Waiting.until(() -> tabs(0).equals("推荐 精选 体验 影院"));
        GridView recommended = (GridView) pageOf(0, 0).findViewById(R.id.main);
        Waiting.until(() -> recommended.getAdapter() != null);
        assertEquals(8, recommended.getAdapter().getCount());
        // Three banner dots are expected on the VR recommendations page.
        assertEquals(3, ((ViewGroup) pageOf(0, 0).findViewById(R.id.l_point)).getChildCount());
        recommended.getAdapter().getView(1, null, recommended).findViewById(R.id.image).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Item 1's image opens the detail screen with videoset id "103" from the stub data.
        assertEquals("103", detail.getStringExtra("videoset_id"));

        GridView sets = (GridView) pageOf(0, 1).findViewById(R.id.gridview);
        Waiting.until(() -> name(sets, 0).equals("草原骑行"));
        assertEquals(8, sets.getAdapter().getCount());
    }

    @Test
    public void the3dTabAndItsChangeButtonSwapTheChannelLists() throws Exception {
        activity.findViewById(R.id.toggleBtn).performClick();
        Waiting.until(() -> tabs(1).equals("推荐 3D大片 3D动画"));
        ViewPager banner = (ViewPager) pageOf(1, 0).findViewById(R.id.viewpage);
        Waiting.until(() -> banner.getAdapter() != null);
        // With three dots, moving the banner to item 4 must light dot 1.
        banner.setCurrentItem(4);
        ImageView dot = (ImageView) ((ViewGroup) pageOf(1, 0).findViewById(R.id.l_point)).getChildAt(1);
        assertEquals(R.drawable.dot_focus, shadowOf(dot.getDrawable()).getCreatedFromResId());

        // tv_change adds a fourth channel and a 3D grid of 12 sets.
        con.getChildAt(1).findViewById(R.id.tv_change).performClick();
        Waiting.until(() -> tabs(1).equals("推荐 3D大片 3D动画 3D科幻"));
        GridView sets = (GridView) pageOf(1, 1).findViewById(R.id.grid_3d);
        Waiting.until(() -> name(sets, 0).equals("企鹅大冒险"));
        assertEquals(12, sets.getAdapter().getCount());
    }

    /** The dot that shows the banner's page, in a row of dots. */
    private static int focusedDot(ViewGroup dots) {
        // Returns the index of the first dot drawn from dot_focus, or -1 if none is.
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_focus) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void turningThePhoneStopsTheOldBannersAndTheNewTabLeavesCleanly() throws Exception {
        Waiting.until(() -> tabs(0).equals("推荐 精选 体验 影院"));
        activity.findViewById(R.id.toggleBtn).performClick();
        Waiting.until(() -> tabs(1).equals("推荐 3D大片 3D动画"));
        ViewGroup vrDots = (ViewGroup) pageOf(0, 0).findViewById(R.id.l_point);
        ViewGroup d3Dots = (ViewGroup) pageOf(1, 0).findViewById(R.id.l_point);
        Waiting.until(() -> vrDots.getChildCount() == 3 && d3Dots.getChildCount() == 3);

        // recreate tears down and rebuilds the activity, while vrDots and d3Dots still point at
        // the old screen's views.
        controller.recreate();
        // The old screen's banners no longer turn.
        int vr = focusedDot(vrDots);
        int d3 = focusedDot(d3Dots);
        // Advances the main looper clock 8 s; if the old banner timers were still running, the
        // focused dot would move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(vr, focusedDot(vrDots));
        assertEquals(d3, focusedDot(d3Dots));

        // The VR and 3D pages come back inside the tab, not in the activity's own manager.
        activity = controller.get();
        Waiting.until(() -> activity.findViewById(R.id.con) != null);
        con = (ViewGroup) activity.findViewById(R.id.con);
        Waiting.until(() -> tabs(0).equals("推荐 精选 体验 影院") && tabs(1).equals("推荐 3D大片 3D动画"));
        // Only the tab sits in the activity's manager; the VR and 3D pages must be in the tab's
        // own child manager.
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        // Leaving gives back only the channel banners the pages hold.
        controller.pause().stop().destroy();
        // After full destruction the shared banner list may shrink, but no entry may be null.
        assertFalse(HomeViewPage.homeViewPages.contains(null));
    }
}
