/*
 * Checks the channel detail screen, which gets a PGCBean built from the first channel in the
 * backend's pgc data. open starts a fresh screen with that bean and polls until its list holds the
 * expected number of video sets. The second test edits the channel object and expects the next
 * screen's network load to show the change, so it relies on the backend serving that same object.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.PGCBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserChannelDetialActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private JsonObject channel;

    @Before
    public void setUp() throws Exception {
        channel = backend.data("pgc").getAsJsonArray().get(0).getAsJsonObject();
    }

    private ListView open(int sets) throws Exception {
        UserChannelDetialActivity activity = Robolectric.buildActivity(UserChannelDetialActivity.class,
                new Intent().putExtra("PGCBean", new Gson().fromJson(channel, PGCBean.class))).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        Waiting.until(() -> list.getAdapter().getCount() == sets);
        return list;
    }

    @Test
    public void theChannelsSetsListAndARowOpensDetail() throws Exception {
        ListView list = open(2);
        UserChannelDetialActivity activity = (UserChannelDetialActivity) list.getContext();
        // The row view comes straight from the adapter, so no layout is needed; clicking the
        // second set's details area must open its detail screen with id 102 and type 3dvr.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_details).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("videoset_id"));
        assertEquals("3dvr", intent.getStringExtra("type"));
    }

    @Test
    public void aChangedListAfterTheCachedOneReplacesIt() throws Exception {
        // The first screen loads two sets, leaving them cached before the data changes.
        open(2);
        JsonArray sets = channel.getAsJsonArray("videosets");
        // Dropping the second set from the channel object makes the backend answer with one set.
        sets.remove(1);
        // The cached two sets show first, then the network's one set replaces them.
        open(1);
    }
}
