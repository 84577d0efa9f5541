/*
 * Robolectric tests for SearchActivity against the BackendServer rule. They cover result grids,
 * search history saved in the DbUtils database and listed on the next visit, hot words loaded over
 * the network, blank searches, tapping a hot word, clearing the history, paging by pulling up, a
 * failed page and its retry, and leaving before a request fails. The helpers chain as follows:
 * search() types into the static SearchActivity.editText and taps search, grid() waits for the
 * PullToRefreshGridView results view, and names() renders every adapter item. pullUp() scrolls to
 * the end and sends a drag, and history() waits for the hot words before returning the history
 * container.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.SearchHistoryBean;
import com.sellario.vr.tools.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    private SearchActivity search(String word) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // editText is static, so it is set after setup, when it points to the box of the activity
        // just built.
        SearchActivity.editText.setText(word);
        activity.findViewById(R.id.search).performClick();
        return activity;
    }

    private static GridView grid(SearchActivity activity) throws Exception {
        // The results view exists only after a search; the blank-box test expects it to stay null.
        Waiting.until(() -> activity.findViewById(R.id.gridview) != null);
        return ((PullToRefreshGridView) activity.findViewById(R.id.gridview)).getRefreshableView();
    }

    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is rendered from the adapter rather than read from visible children, so
            // off-screen items count too; for example, two items give "A B" once the trailing
            // space is trimmed.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.append(((TextView) cell.findViewById(R.id.name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Scrolls the results to their end and pulls them up there. */
    private static void pullUp(SearchActivity activity, GridView grid) throws Exception {
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // The drag below only counts as a pull-up once the last cell's bottom fits inside the
        // grid, that is, once the grid is scrolled to its end.
        Waiting.until(() -> grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
        View pull = activity.findViewById(R.id.gridview);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, moves to 300 and then 100, and up: an upward drag of 300 pixels spread
        // over 150 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The history words once the hot words came from the network (the progress view, last in the page, hides). */
    private static ViewGroup history(SearchActivity activity) throws Exception {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.search_content);
        Waiting.until(() -> content.getChildCount() == 1 && ((ViewGroup) content.getChildAt(0))
                .getChildAt(((ViewGroup) content.getChildAt(0)).getChildCount() - 1).getVisibility() == View.GONE);
        // The returned container is read only after the hot-word load has finished, so its child
        // count is final.
        return (ViewGroup) activity.findViewById(R.id.layout_search_history);
    }

    @Test
    public void searchingShowsTheSetsHoldingTheWordAndTheNextVisitListsIt() throws Exception {
        GridView grid = grid(search("海"));
        // "海" matches two sets, listed in the order the backend returns them.
        Waiting.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("深海鲸歌 海边音乐会", names(grid));

        // A fresh visit to the screen lists the searched word as its one history entry.
        ViewGroup history = history(Robolectric.buildActivity(SearchActivity.class).setup().get());
        assertEquals(1, history.getChildCount());
        assertEquals("海", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void hotWordsChangedSinceTheCachedAnswerShowOnce() throws Exception {
        // The first visit stores the hot-word answer; removing the fourth hot word then changes
        // what the backend returns.
        history(Robolectric.buildActivity(SearchActivity.class).setup().get());
        backend.data("hot").getAsJsonArray().remove(3);

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        history(activity);
        // The second visit shows the changed answer once: three words, not the cached four and not
        // both lists together.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_hot_search)).getChildCount());
    }

    @Test
    public void aWordNothingHoldsShowsTheNoResultView() throws Exception {
        SearchActivity activity = search("火星");
        Waiting.until(() -> activity.findViewById(R.id.no_resource) != null
                && activity.findViewById(R.id.no_resource).getVisibility() == View.VISIBLE);
        // The no-result view is awaited first, and then the results grid must be empty.
        assertEquals(0, grid(activity).getAdapter().getCount());
    }

    @Test
    public void anEmptyBoxDoesNotSearch() throws Exception {
        SearchActivity activity = search(" ");
        // Waiting for the page to finish loading makes the null check below meaningful: a blank
        // word never creates the results view.
        history(activity);
        assertEquals(null, activity.findViewById(R.id.gridview));
    }

    @Test
    public void tappingAHotWordSearchesIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        history(activity);
        ViewGroup hot = (ViewGroup) activity.findViewById(R.id.layout_hot_search);
        // Four hot words come from the backend; tapping the first one fills the box and runs the
        // search.
        assertEquals(4, hot.getChildCount());
        assertEquals("极光", ((TextView) hot.getChildAt(0)).getText().toString());
        hot.getChildAt(0).performClick();

        assertEquals("极光", SearchActivity.editText.getText().toString());
        GridView grid = grid(activity);
        Waiting.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("冰岛极光", names(grid));
    }

    @Test
    public void deletingTheHistoryAfterTheConfirmEmptiesIt() throws Exception {
        SearchHistoryBean word = new SearchHistoryBean();
        // The history word is stored as the bean's id and written straight into the database.
        word.setId("过山车");
        Utils.getDbutils(RuntimeEnvironment.getApplication()).saveOrUpdate(word);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = history(activity);
        assertEquals(1, history.getChildCount());

        activity.findViewById(R.id.image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        // The history is cleared right after the confirm, with no waiting: the views are emptied,
        // the section is hidden and the table is empty.
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search_history).getVisibility());
        assertTrue(Utils.getDbutils(activity).findAll(SearchHistoryBean.class).isEmpty());
    }

    @Test
    public void pullingTheResultsUpLoadsTheNextPageAndKeepsTheFirst() throws Exception {
        // "的" matches five sets; the first page shows four of them, and a pull-up appends the
        // fifth after the first four, which stay unchanged.
        SearchActivity activity = search("的");
        GridView grid = grid(activity);
        Waiting.until(() -> grid.getAdapter().getCount() == 4);
        String first = names(grid);

        pullUp(activity, grid);
        Waiting.until(() -> grid.getAdapter().getCount() == 5);
        assertEquals(first + " 海边音乐会", names(grid));
    }

    @Test
    public void aNextPageThatFailsToLoadSaysSoAndTheNextPullLoadsIt() throws Exception {
        SearchActivity activity = search("的");
        GridView grid = grid(activity);
        Waiting.until(() -> grid.getAdapter().getCount() == 4);
        // Stopping the backend makes the next page fail and show the network toast; restarting it
        // requires useAsProxy again before the retry.
        backend.stop();
        pullUp(activity, grid);
        Waiting.until(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));

        backend.start().useAsProxy();
        // The same pull then loads the page that failed, and it ends with the fifth set.
        pullUp(activity, grid);
        Waiting.until(() -> grid.getAdapter().getCount() == 5);
        assertTrue(names(grid).endsWith(" 海边音乐会"));
    }

    @Test
    public void aNextPageChangedSinceItsCachedAnswerShowsOnce() throws Exception {
        SearchActivity activity = search("的");
        GridView grid = grid(activity);
        Waiting.until(() -> grid.getAdapter().getCount() == 4);
        pullUp(activity, grid);
        Waiting.until(() -> grid.getAdapter().getCount() == 5);
        // The next page has now been loaded once; renaming one set in the backend data makes the
        // server's answer differ from that earlier answer.
        for (JsonElement set : backend.data("videosets").getAsJsonArray()) {
            if ("海边音乐会".equals(set.getAsJsonObject().get("name").getAsString())) {
                set.getAsJsonObject().addProperty("name", "海边音乐节");
            }
        }

        SearchActivity again = search("的");
        GridView next = grid(again);
        Waiting.until(() -> next.getAdapter().getCount() == 4);
        pullUp(again, next);
        Waiting.until(() -> names(next).endsWith(" 海边音乐节"));
        // The new name shows and the count stays at five, so the earlier answer is not added on
        // top of the fresh one.
        assertEquals(5, next.getAdapter().getCount());
    }

    @Test
    public void leavingTheResultsBeforeTheirRequestFailsIsQuiet() throws Exception {
        // The controller is kept so the test can drive pause, stop and destroy itself; the backend
        // is stopped first so the search request fails.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        backend.stop();
        SearchActivity.editText.setText("海");
        screen.get().findViewById(R.id.search).performClick();
        // Running pending fragment transactions adds the results view before back is tapped.
        screen.get().getFragmentManager().executePendingTransactions();
        screen.get().findViewById(R.id.left_back).performClick();
        screen.pause().stop().destroy();

        // The sleep lets the failing request finish on its own thread, and idling the main looper
        // runs its callbacks; even so, no toast may appear.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
