/*
 * Robolectric tests write VideoItemBean rows into the xUtils database from Utils.getDbutils, open
 * the history screen and check what the RecyclerView shows. They check newest-first order by
 * update time, deleting a selected row in edit mode after the confirm dialog, opening
 * DetailActivity from a row, and that rows rebound while editing keep their own posters. screen()
 * and newRow() are the hooks a subclass overrides to run the same checks on another activity and
 * bean type.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.lidroid.xutils.DbUtils;
import com.sellario.Waiting;
import com.sellario.vr.bean.VideoItemBean;
import com.sellario.vr.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyWatchHistoryActivityTest {

    /** MyCollectActivityTest runs the same test on the collection. */
    protected Class<? extends MyWatchHistoryActivity> screen() {
        return MyWatchHistoryActivity.class;
    }

    /**
     * findAll on this row's class is also what the delete test counts, so the class a subclass
     * returns decides which table is checked.
     */
    protected VideoItemBean newRow() {
        return new VideoItemBean();
    }

    /**
     * The time becomes updateTime, which orders the list: the larger time is shown first.
     */
    private void save(DbUtils db, String id, String name, long time) throws Exception {
        VideoItemBean row = newRow();
        row.setId(id);
        row.setVideoName(name);
        row.setUpdateTime(time);
        db.saveOrUpdate(row);
    }

    @Test
    public void listsNewestFirstDeletesTheSelectedOneAndOpensDetail() throws Exception {
        DbUtils db = Utils.getDbutils(RuntimeEnvironment.getApplication());
        save(db, "101", "冰岛极光", 1000);
        save(db, "102", "深海潜游", 2000);
        MyWatchHistoryActivity activity = Robolectric.buildActivity(screen()).setup().get();
        // The list has no id of its own; it is the first child of the fl container.
        final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.fl)).getChildAt(0);
        Waiting.until(() -> list.getChildCount() == 2);
        // Row 102 (time 2000) comes before row 101 (time 1000), so the newest row is on top.
        assertEquals("深海潜游", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("冰岛极光", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Edit mode turns a tap on a row's image into a selection; here row 0, id 102, is selected
        // and then deleted.
        activity.findViewById(R.id.edit).performClick();
        list.getChildAt(0).findViewById(R.id.iv_movie_image).performClick();
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        // The database already holds one row right after the confirm, while the list update is
        // awaited separately.
        assertEquals(1, db.findAll(newRow().getClass()).size());
        Waiting.until(() -> list.getChildCount() == 1);
        assertEquals("冰岛极光", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // After the delete the same tap opens DetailActivity instead of selecting, and it passes
        // the row id 101 as videoset_id.
        list.getChildAt(0).findViewById(R.id.iv_movie_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("videoset_id"));
    }

    @Test
    public void rowsScrolledInDuringEditingShowTheirOwnPosters() throws Exception {
        DbUtils db = Utils.getDbutils(RuntimeEnvironment.getApplication());
        // Sixteen rows with updateTime i, so row 15 is on top, and each poster URL ends in its own
        // index.
        for (int i = 0; i < 16; i++) {
            VideoItemBean row = newRow();
            row.setId("" + i);
            row.setVideoName("影片" + i);
            row.setImagePath("http://img.vrspace.example/poster/" + i + ".jpg");
            row.setUpdateTime(i);
            db.saveOrUpdate(row);
        }
        MyWatchHistoryActivity activity = Robolectric.buildActivity(screen()).setup().get();
        final RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.fl)).getChildAt(0);
        Waiting.until(() -> list.getChildCount() > 0);
        activity.findViewById(R.id.edit).performClick();
        // Edit mode is seen as applied once the first row's select box is visible.
        Waiting.until(() -> list.getChildAt(0).findViewById(R.id.image_select_box).getVisibility() == View.VISIBLE);
        // Scrolling far past the end makes the list rebind recycled views while edit mode is on.
        list.scrollBy(0, 100000);
        // The poster each row's image was last given (Glide keeps its request on the view).
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            // Dropping the name's two-character prefix leaves the index, so a row named with index
            // 7 must hold the poster URL that ends in 7.jpg.
            assertEquals("http://img.vrspace.example/poster/" + name.substring(2) + ".jpg",
                    model.get(row.findViewById(R.id.iv_movie_image).getTag()));
        }
    }
}
