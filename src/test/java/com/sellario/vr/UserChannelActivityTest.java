/*
 * Checks the brand-channel grid screen: once the stubbed backend fills the grid with three
 * channels, tapping the third cell must start the channel detail screen with that channel's
 * PGCBean as a serializable extra.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.PGCBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserChannelActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void everyBrandChannelListsAndACellOpensItsChannel() throws Exception {
        UserChannelActivity activity = Robolectric.buildActivity(UserChannelActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Loading is asynchronous, so the test polls until the adapter holds all three cells
        // before clicking.
        Waiting.until(() -> grid.getAdapter().getCount() == 3);

        // Position and id are both 2, the third cell; no row view is passed.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChannelDetialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("光影剧场", ((PGCBean) intent.getSerializableExtra("PGCBean")).getTitle());
    }
}
