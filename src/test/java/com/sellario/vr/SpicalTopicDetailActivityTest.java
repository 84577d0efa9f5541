/*
 * A Robolectric test opens SpicalTopicDetailActivity with the topic id "32" in the topicBean extra
 * and waits until the backend's two sets for that topic are listed. It checks the topic's name in
 * tv_name, then clicks a row and expects DetailActivity to start with that set's id.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpicalTopicDetailActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void theTopicsSetsListAndARowOpensDetail() throws Exception {
        SpicalTopicDetailActivity activity = Robolectric.buildActivity(SpicalTopicDetailActivity.class,
                new Intent().putExtra("topicBean", "32")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list is filled asynchronously from the backend, so both rows are awaited before the
        // title is read.
        Waiting.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("周末去哪儿", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        // Position 1 is the second set, id 106; a null view is passed because the click is
        // dispatched through the listener alone.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("106", intent.getStringExtra("videoset_id"));
    }
}
