/*
 * Checks the recommendation dialog's once-a-day rule and its buttons. A first dialog built on a
 * bare host activity shows and records the day in preferences, and a second one built the same day
 * stays hidden. The collect button then stores a MyCollectBean row whose name matches the shown
 * title, and the play button starts the detail screen for that row's id and dismisses the dialog.
 */
package com.sellario.vr.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.MyCollectBean;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest {

    private final BackendServer backend = new BackendServer();

    @After
    public void tearDown() throws Exception {
        // The backend is started inside the test rather than as a rule, so it is stopped here
        // after each test.
        backend.stop();
    }

    @Test
    public void showsOnceADayAndCollectsAndPlays() throws Exception {
        backend.start().useAsProxy();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog first = new RecommendDialog.Builder(host).create();
        Waiting.until(first::isShowing);
        // The stored day maps Calendar's DAY_OF_WEEK onto 0 to 6 from Monday: Monday is 2, giving
        // (2 + 5) % 7 = 0, and Sunday is 1, giving 6.
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7,
                SharedPreUtil.getInstance(host).select("today", -1));

        RecommendDialog second = new RecommendDialog.Builder(host).create();
        long end = System.currentTimeMillis() + 1000;
        // Waits one full second so that a second dialog that was going to show has had time to do
        // so.
        Waiting.until(() -> System.currentTimeMillis() > end);
        assertFalse(second.isShowing());

        first.findViewById(R.id.ib_shoucang).performClick();
        MyCollectBean row = Utils.getDbutils(host).findAll(MyCollectBean.class).get(0);
        assertEquals(((TextView) first.findViewById(R.id.tv_title)).getText().toString(), row.getVideoName());
        first.findViewById(R.id.bt_play).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(row.getId(), play.getStringExtra("videoset_id"));
        assertFalse(first.isShowing());
    }
}
