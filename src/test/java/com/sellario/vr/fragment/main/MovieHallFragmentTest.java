/*
 * Checks the hall list tab, with the stub HTTP backend as a JUnit rule and a stub socket server
 * started for each test. The fragment loads the halls into an ExpandableListView, and the tests
 * read its adapter directly. The first test checks group and child rows, the intid kept from
 * login, and the intent a child row's button starts. The second removes the fragment while a
 * refreshed list is still in flight and checks that nothing is drawn afterwards. tearDown stops
 * the request server and clears its static request list so no state carries into the next test.
 */
package com.sellario.vr.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellario.Waiting;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.stubs.BackendServer;
import com.sellario.stubs.SocketServer;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.ChoiceHallActivity;
import com.sellario.vr.R;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieHallFragmentTest {

    /**
     * The rule starts the stub backend before each test and stops it after.
     */
    @Rule
    public final BackendServer backend = new BackendServer();
    private SocketServer socket;

    @Before
    public void setUp() throws Exception {
        socket = new SocketServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // ServerRequest holds static state; stopping it and clearing its request list before the
        // socket goes down keeps the next test from inheriting pending entries.
        ServerRequest.stopServer();
        ServerRequest.request.clear();
        socket.stop();
    }

    @Test
    public void listsTheHallsWithTheirProgrammesAndAHallOpensItsRooms() throws Exception {
        // Static partner id, set before the fragment is shown.
        BaseApplication.partnerUid = "10001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreUtil sp = SharedPreUtil.getInstance(host);
        sp.add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
        show(host);

        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.expandablelistview);
        // The adapter is set only after the halls arrive asynchronously, so the test polls for it.
        Waiting.until(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter halls = list.getExpandableListAdapter();
        assertEquals(2, halls.getGroupCount());
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so the texts
        // come straight from its binding.
        View hall = halls.getGroupView(0, false, null, list);
        assertEquals("1号厅 · 大学生之夜", text(hall, R.id.name));
        assertEquals("星际旅行", text(hall, R.id.movie_name));
        assertEquals("3", text(hall, R.id.online));
        assertEquals(3, halls.getChildrenCount(0));
        // Child 0 is the one playing; child 1 has not started and shows its time as h:mm:ss, e.g.
        // "1:02:05".
        View playing = halls.getChildView(0, 0, false, null, list);
        assertEquals("01.星际旅行", text(playing, R.id.tv_name));
        assertEquals("正在播放", text(playing, R.id.tv_state));
        View later = halls.getChildView(0, 1, false, null, list);
        assertEquals("1:02:05", text(later, R.id.tv_time));
        assertEquals("未开始", text(later, R.id.tv_state));
        // The login's intid is kept even though the fragment's listener replaced the app's.
        Waiting.until(() -> sp.select("userData", "").contains("\"intid\":1000"));

        // Child 2 is built as the last child, and its tv_goto_movie_hall button is clicked.
        halls.getChildView(0, 2, true, null, list).findViewById(R.id.tv_goto_movie_hall).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChoiceHallActivity.class.getName(), intent.getComponent().getClassName());
        // The first hall's id travels as the string "1", and position carries 1.
        assertEquals("1", intent.getStringExtra("cinema_id"));
        assertEquals(1, intent.getIntExtra("position", 0));
    }

    @Test
    public void aHallListThatComesAfterTheScreenIsLeftIsDropped() throws Exception {
        BaseApplication.partnerUid = "10001";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovieHallFragment fragment = show(host);
        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.expandablelistview);
        Waiting.until(() -> list.getExpandableListAdapter() != null);

        // The tab asks again (as a second tap on it does), and the list is on its way to the
        // screen when the user leaves.
        fragment.refreshMovieData();
        // Waits up to 250 × 20 ms = 5 s until work is queued on the main looper, meaning the
        // refreshed list is posted but has not yet run.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Removed before idling, so the queued delivery runs against a detached fragment.
        host.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Running the queue here lets the assert show the late list did not put its view back.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.findViewById(R.id.expandablelistview));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Same attach pattern as the profile test: the layout goes in through arguments and commitNow
     * attaches synchronously.
     */
    private static MovieHallFragment show(Activity host) {
        MovieHallFragment fragment = new MovieHallFragment();
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.movie_hall_fragment);
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
