/*
 * Robolectric tests of ChoiceHallActivity against the BackendServer HTTP stub and a SocketServer
 * stub. `setUp` stores a partner uid and a user with a sex set. The tests load cinema 1, read the
 * school grid and room list, filter by school, and enter a room, which opens the player with
 * live-cinema play data. They also check that a reused row view leaves no stale click.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.sellario.GoogleUnityActivity;
import com.sellario.Waiting;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.stubs.BackendServer;
import com.sellario.stubs.SocketServer;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHallActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private SocketServer socket;

    @Before
    public void setUp() throws Exception {
        socket = new SocketServer().start();
        BaseApplication.partnerUid = "10001";
        SharedPreUtil.getInstance(RuntimeEnvironment.getApplication())
                .add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
    }

    @After
    public void tearDown() throws Exception {
        ServerRequest.stopServer();
        // `ServerRequest`'s queue is static, so it is cleared so that no request carries over into
        // another test.
        ServerRequest.request.clear();
        socket.stop();
    }

    @Test
    public void listsSchoolsAndRoomsFiltersBySchoolAndEntersARoom() throws Exception {
        ChoiceHallActivity activity = Robolectric.buildActivity(ChoiceHallActivity.class,
                new Intent().putExtra("cinema_id", "1").putExtra("position", 1)).setup().get();
        GridView schools = (GridView) activity.findViewById(R.id.gridview);
        ListView rooms = (ListView) activity.findViewById(R.id.listview);
        // Both lists load asynchronously: three schools, the first being "所有房间", and three rooms.
        Waiting.until(() -> schools.getAdapter().getCount() == 3 && rooms.getAdapter().getCount() == 3);
        assertEquals("所有房间", text(schools.getAdapter().getView(0, null, schools), R.id.tv_school_name));
        View school = schools.getAdapter().getView(2, null, schools);
        assertEquals("清华大学", text(school, R.id.tv_school_name));
        View room = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("北大1号房", text(room, R.id.tv_rome_name));
        assertEquals("进入", text(room, R.id.tv_button));

        // Clicking 清华大学 (grid position 2) narrows the rooms to the one it has.
        school.performClick();
        Waiting.until(() -> rooms.getAdapter().getCount() == 1);
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.tv_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleUnityActivity.class.getName(), intent.getComponent().getClassName());
        // The play data is read as JSON through Gson, so its fields are checked by name.
        JsonObject play = new Gson().toJsonTree(intent.getSerializableExtra("play_unity")).getAsJsonObject();
        assertEquals("live_cinema", play.get("type").getAsString());
        // `hallId` is the `cinema_id` extra "1", and `roomId` is the room's id from the stub.
        assertEquals("1", play.get("hallId").getAsString());
        assertEquals("102", play.get("roomId").getAsString());
    }

    @Test
    public void anEmptySeatInARowShownBeforeForAFullerRoomOpensNoOne() throws Exception {
        ChoiceHallActivity activity = Robolectric.buildActivity(ChoiceHallActivity.class,
                new Intent().putExtra("cinema_id", "1").putExtra("position", 1)).setup().get();
        ListView rooms = (ListView) activity.findViewById(R.id.listview);
        Waiting.until(() -> rooms.getAdapter().getCount() == 3);
        // The list gives the row of 北大1号房 (two viewers) back for 清华1号房 (one).
        View row = rooms.getAdapter().getView(1, rooms.getAdapter().getView(0, null, rooms), rooms);
        assertEquals("清华1号房", text(row, R.id.tv_rome_name));
        row.findViewById(R.id.image2).performClick();
        // No started activity means the empty seat's click opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
