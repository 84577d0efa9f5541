/*
 * Checks the glasses settings screen opened with from set to mine. Picking the second glasses and
 * the phone55 size stores both in shared preferences, and save then closes the screen. Saving with
 * nothing chosen shows a toast and keeps the screen open.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGlassesActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    private MyGlassesActivity open() {
        return Robolectric.buildActivity(MyGlassesActivity.class, new Intent().putExtra("from", "mine")).setup().get();
    }

    @Test
    public void pickingGlassesAndAPhoneSizeStoresThemAndSaveCloses() throws Exception {
        MyGlassesActivity activity = open();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // The list fills asynchronously, and the stub supplies six items.
        Waiting.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // The list is measured and laid out at 720 by 1280 by hand so that child views exist to
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Child 1 is the second glasses, matching index 1 of the stub's glasses list checked
        // below.
        list.getChildAt(1).findViewById(R.id.glasses_name).performClick();
        activity.findViewById(R.id.phone55).performClick();

        SharedPreUtil sp = SharedPreUtil.getInstance(activity);
        String second = backend.data("glasses").getAsJsonObject().getAsJsonArray("glasses").get(1).getAsJsonObject().get("id").getAsString();
        // Only the id is checked, as a substring of the stored glasses JSON.
        assertTrue(sp.select("sglass", "").contains("\"id\":\"" + second + "\""));
        // The phone55 choice is stored as size 3.
        assertEquals(3, sp.select("phoneSize", 0));

        activity.findViewById(R.id.edit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithoutAChoiceRefuses() {
        MyGlassesActivity activity = open();
        // With neither glasses nor a size chosen, save must refuse with a toast.
        activity.findViewById(R.id.edit).performClick();
        assertEquals("请完善选择信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
