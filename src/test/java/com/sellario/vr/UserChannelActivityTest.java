package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.PGCBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserChannelActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start().useAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void everyBrandChannelListsAndACellOpensItsChannel() throws Exception {
        UserChannelActivity activity = Robolectric.buildActivity(UserChannelActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        Waiting.until(() -> grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChannelDetialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("光影剧场", ((PGCBean) intent.getSerializableExtra("PGCBean")).getTitle());
    }
}
