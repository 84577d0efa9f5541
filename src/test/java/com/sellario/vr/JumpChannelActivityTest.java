/*
 * Drives the channel list screen for a VR and a 3D channel against the stub backend. It covers the
 * first page, the next page loaded by pulling up, a sort change, a sub-channel and opening a set's
 * detail. open starts the screen with id, title and type extras and waits until the grid exists
 * and l_point shows three children. name renders one grid item through the adapter, and pullUp
 * feeds a drag gesture to a pull-to-refresh view.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.pageview.homeitemview.HomeViewPage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpChannelActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private JumpChannelActivity activity;

    @Before
    public void setUp() throws Exception {
        // The field is static and survives between tests. Clearing it stops one test's pages from
        // carrying into the next.
        HomeViewPage.homeViewPages = null;
    }

    private GridView open(String id, String title, String type, int grid) throws Exception {
        activity = Robolectric.buildActivity(JumpChannelActivity.class, new Intent()
                .putExtra("id", id).putExtra("title", title).putExtra("type", type)).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Both the grid and the three children of l_point must exist before the screen counts as
        // loaded.
        Waiting.until(() -> activity.findViewById(grid) != null
                && ((ViewGroup) activity.findViewById(R.id.l_point)).getChildCount() == 3);
        return (GridView) activity.findViewById(grid);
    }

    static String name(GridView grid, int i) {
        // A null convertView makes the adapter inflate a fresh item, so any position can be read
        // without layout.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString();
    }

    private void pullUp(int id) {
        PullToRefreshScrollView view = (PullToRefreshScrollView) activity.findViewById(id);
        // The list is scrolled to the bottom first, so the drag pulls from the end and loads more.
        view.getRefreshableView().scrollTo(0, Integer.MAX_VALUE);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, moves to 300 and 100, then up at 100: a 300-pixel upward drag over 150
        // ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void aVrChannelPagesSortsShowsASubChannelAndOpensASet() throws Exception {
        GridView grid = open("1", "精选", "vr", R.id.gridview);
        Waiting.until(() -> name(grid, 0).equals("草原骑行"));
        // The first page holds eight items.
        assertEquals(8, grid.getAdapter().getCount());

        pullUp(R.id.pull_scrollview);
        // Pulling up appends the next page, taking the count from 8 to 9.
        Waiting.until(() -> grid.getAdapter().getCount() == 9);
        assertEquals("海边音乐会", name(grid, 8));

        // A tile still on screen while the hot list is on its way opens the set it shows.
        View tile = grid.getAdapter().getView(3, null, grid);
        activity.findViewById(R.id._hot).performClick();
        tile.findViewById(R.id.image).performClick();
        assertEquals("107", shadowOf(activity).getNextStartedActivity().getStringExtra("videoset_id"));
        // The hot order brings the grid back to eight items with a different first set.
        Waiting.until(() -> grid.getAdapter().getCount() == 8 && name(grid, 0).equals("冰岛极光"));
        assertEquals("过山车大冒险", name(grid, 1));

        GridView children = (GridView) activity.findViewById(R.id.flowlayout);
        // The third sub-channel narrows the grid to four items.
        children.getAdapter().getView(2, null, children).performClick();
        Waiting.until(() -> grid.getAdapter().getCount() == 4 && name(grid, 0).equals("过山车大冒险"));
        assertEquals("城市夜景", name(grid, 1));

        // Position 3 of the sub-channel list opens set 105 in the detail screen.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.image).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("videoset_id"));
    }

    @Test
    public void a3dChannelPagesTheSameWayAndASortChangeStartsAtItsFirstPage() throws Exception {
        GridView grid = open("11", "3D大片", "3d", R.id.grid_3d);
        Waiting.until(() -> name(grid, 0).equals("企鹅大冒险"));
        // A 3D channel's first page holds twelve items.
        assertEquals(12, grid.getAdapter().getCount());

        pullUp(R.id.detailscrollview);
        Waiting.until(() -> grid.getAdapter().getCount() == 13);
        assertEquals("星际迷航", name(grid, 12));

        // tv_zuire changes the sort. The grid drops back to twelve items, so paging restarts at
        // the first page.
        activity.findViewById(R.id.tv_zuire).performClick();
        Waiting.until(() -> grid.getAdapter().getCount() == 12 && name(grid, 0).equals("星际迷航"));
        pullUp(R.id.detailscrollview);
        Waiting.until(() -> grid.getAdapter().getCount() == 13);
        // The page after the sort change ends with what was first before it. This shows that
        // paging follows the new order from page one.
        assertEquals("企鹅大冒险", name(grid, 12));
    }
}
