/*
 * Drives the downloads list of the my-videos screen against a stubbed backend. Rows enter the
 * xUtils database either as LocalBean4 JSON saved before the screen opens or through clarity taps
 * on a video set's detail page; the tests then tap rows and check the row state in memory and in
 * the database, the app's broadcasts and the file in the cache folder. The states asserted are 2
 * for a queued row, 1 after a start, 4 after a pause or failure and 3 once finished. Several tests
 * occupy the five download threads first, so a tap lands before any download reads data.
 */
package com.sellario.vr.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.DetailActivity;
import com.sellario.vr.MyVideoActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.LocalBean4;
import com.sellario.vr.tools.SharedPreUtil;
import com.sellario.vr.tools.Utils;
import com.sellario.vr.util.ExecutorPool;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class DownFragmentTest {

    private static final String URL = "http://video.example.com/v/clip.mp4";
    @Rule
    public final BackendServer backend = new BackendServer();

    /**
     * Makes the shadowed ConnectivityManager report a connected network of the given type, such as
     * TYPE_MOBILE or TYPE_WIFI.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Measures and lays out the grid at 720 by 1280 so it creates child views, then returns the
     * first; without a layout pass a GridView has no children and getChildAt returns null. It is
     * called again before texts are read, so the children reflect current data.
     */
    private View row(GridView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 1280);
        return lv.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the downloads with one queued row for url. */
    private DownFragment open(String url) throws Exception {
        queue(url, 1);
        return open();
    }

    /** A queued row for url, with no file yet, added at time. */
    private static void queue(String url, long time) throws Exception {
        // The row uses its url as the database id, as the tests look rows up with findById on the
        // URL, and starts in state 2.
        Utils.getDbutils(RuntimeEnvironment.getApplication()).saveOrUpdate(new Gson().fromJson("{\"url\":\"" + url
                + "\",\"title\":\"clip\",\"image\":\"http://img.example.com/clip.png\",\"curState\":2,\"time\":" + time + "}", LocalBean4.class));
    }

    /** Opens the downloads (我的视频) as a new screen reading its rows from the database. */
    private DownFragment open() {
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        return (DownFragment) activity.getFragmentManager().findFragmentByTag("downFragment");
    }

    private static long broadcasts(String action) {
        // The recorded broadcasts are copied first so the count works on a snapshot while download
        // threads may still send.
        return new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(i -> action.equals(i.getAction())).count();
    }

    /** Keeps the five download threads busy until the latch is counted down. */
    private static CountDownLatch holdDownloadThreads() {
        final CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            ExecutorPool.getExecutorPool().execute(() -> {
                try {
                    // Each task blocks its pool thread until countDown; an interruption just ends
                    // the wait.
                    hold.await();
                } catch (InterruptedException e) {
                }
            });
        }
        return hold;
    }

    @Test
    public void aQueuedDownloadRunsPausesResumesEndsFinishedAndIsDeleted() throws Exception {
        DbUtils db = Utils.getDbutils(RuntimeEnvironment.getApplication());
        final DownFragment fragment = open(URL);
        Activity activity = fragment.getActivity();
        GridView lv = fragment.lv;
        row(lv);
        // The download threads are held, so the pause lands before the download reads anything.
        CountDownLatch hold = holdDownloadThreads();

        // On a mobile network the tap asks for confirmation, and OK starts the download, putting
        // the row in state 1.
        network(ConnectivityManager.TYPE_MOBILE);
        lv.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        assertEquals(1, db.findById(LocalBean4.class, URL).getCurState());
        // A second tap on the running row pauses it, setting state 4 in the database while the
        // threads are still held.
        lv.performItemClick(null, 0, 0);
        assertEquals(4, db.findById(LocalBean4.class, URL).getCurState());
        hold.countDown();
        // Releasing the threads lets the download run; it stops with a PAUSE broadcast, after
        // which the in-memory row also shows state 4.
        Waiting.until(() -> broadcasts("PAUSE") > 0);
        assertEquals(4, fragment.list.get(0).getCurState());

        // On wifi a tap resumes without a dialog and sets state 1 at once.
        network(ConnectivityManager.TYPE_WIFI);
        lv.performItemClick(null, 0, 0);
        assertEquals(1, fragment.list.get(0).getCurState());
        final File file = new File(BaseApplication.VedioCacheUrl + "clip.mp4");
        // The download ends in state 3 with the whole 65536-byte file, named after the row's
        // title, in the cache folder.
        Waiting.until(() -> fragment.list.get(0).getCurState() == 3);
        assertEquals(64 * 1024, file.length());
        assertEquals(3, db.findById(LocalBean4.class, URL).getCurState());
        assertEquals("已下载:100%", text(row(lv), R.id.tv_huancun_downpecent));
        assertEquals("已完成", text(row(lv), R.id.tv_finish));

        // Edit mode turns item taps into selection; delete asks for confirmation, and OK removes
        // the file, the list row and the database row and leaves edit mode, restoring the edit
        // label and hiding the edit bar.
        activity.findViewById(R.id.edit).performClick();
        lv.performItemClick(null, 0, 0);
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        Waiting.until(() -> !file.exists() && fragment.list.isEmpty());
        assertNull(db.findById(LocalBean4.class, URL));
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.edit)).getText().toString());
        assertFalse(activity.findViewById(R.id.ll_edit).isShown());
    }

    @Test
    public void deletingTheTappedOneOfTwoRowsWithNoFileYetKeepsTheOther() throws Exception {
        String other = "http://video.example.com/v/other.mp4";
        // The other row gets time 2 and this test's row time 1; the test expects the time-2 row at
        // position 0, so tapping position 1 selects the URL row.
        queue(other, 2);
        DownFragment fragment = open(URL);
        Activity activity = fragment.getActivity();
        row(fragment.lv);
        activity.findViewById(R.id.edit).performClick();
        fragment.lv.performItemClick(null, 1, 1);
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        // Neither row has a file yet, and deletion still works.
        Waiting.until(() -> fragment.list.size() == 1);
        assertEquals(other, fragment.list.get(0).getUrl());
        assertNull(Utils.getDbutils(activity).findById(LocalBean4.class, URL));
    }

    @Test
    public void aDownloadStartedWhileTheEmptyListIsOpenEnds() throws Exception {
        DownFragment fragment = open();
        DetailActivity detail = videoSet();
        detail.findViewById(R.id.tv_sd).performClick();
        // The finished download does not appear in the list opened before it started, which stays
        // empty.
        Waiting.until(() -> broadcasts("FINISH") == 1);
        assertTrue(fragment.list.isEmpty());
    }

    @Test
    public void aFailedDownloadShowsAsPaused() throws Exception {
        // The test expects the download of this URL to fail, leaving the row in state 4 as after a
        // pause.
        final DownFragment fragment = open("http://video.example.com/v/gone.flv");
        network(ConnectivityManager.TYPE_WIFI);
        fragment.lv.performItemClick(null, 0, 0);
        Waiting.until(() -> fragment.list.get(0).getCurState() == 4);
    }

    /** A video set's page (冰岛极光) whose clarity words are shown, on wifi. */
    private DetailActivity videoSet() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("videoset_id", "101")).setup().get();
        Waiting.until(() -> "冰岛极光".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        return detail;
    }

    @Test
    public void twoClaritiesEndingWhileTheListIsClosedShowFinishedAndPlayTheirOwnFiles() throws Exception {
        DetailActivity detail = videoSet();
        // Starting both clarities of one set gives two downloads, each ending with its own FINISH
        // broadcast.
        detail.findViewById(R.id.tv_sd).performClick();
        detail.findViewById(R.id.tv_hd).performClick();
        Waiting.until(() -> broadcasts("FINISH") == 2);

        // A glasses entry and a phone size are stored before rows are tapped; each tap must start
        // an activity with a play_unity extra.
        SharedPreUtil.getInstance(detail).add("sglass", "{\"name\":\"g1\"}");
        SharedPreUtil.getInstance(detail).add("phoneSize", 3);
        DownFragment fragment = open();
        assertEquals(2, fragment.list.size());
        assertNotEquals(fragment.list.get(0).getLocalurl(), fragment.list.get(1).getLocalurl());
        row(fragment.lv);
        for (int i = 0; i < 2; i++) {
            LocalBean4 bean = fragment.list.get(i);
            assertEquals("已完成", text(fragment.lv.getChildAt(i), R.id.tv_finish));
            // Fetches the URL again with a separate OkHttpClient and requires the local file to
            // match those bytes exactly.
            byte[] served = new OkHttpClient().newCall(new Request.Builder().url(bean.getUrl()).build()).execute().body().bytes();
            assertArrayEquals(served, Files.readAllBytes(new File(bean.getLocalurl()).toPath()));
            fragment.lv.performItemClick(null, i, i);
            JsonObject play = new Gson().toJsonTree(shadowOf(fragment.getActivity()).getNextStartedActivity()
                    .getSerializableExtra("play_unity")).getAsJsonObject();
            // Quality 0 reads sd_url and any other value hd_url; each row must play its own file.
            assertEquals(bean.getLocalurl(), play.get(bean.getQingxidu() == 0 ? "sd_url" : "hd_url").getAsString());
        }
    }

    @Test
    public void aTapOnARunningDownloadPausesItsOneTask() throws Exception {
        DetailActivity detail = videoSet();
        // The download threads are held, so the download still runs when its row is tapped.
        CountDownLatch hold = holdDownloadThreads();
        // A second tap on the same clarity must not start another task; the test later expects
        // exactly one START broadcast.
        detail.findViewById(R.id.tv_sd).performClick();
        detail.findViewById(R.id.tv_sd).performClick();
        DownFragment fragment = open();
        row(fragment.lv);
        fragment.lv.performItemClick(null, 0, 0);
        LocalBean4 bean = fragment.list.get(0);
        // Tapping the row pauses the held download, setting state 4 in the database before any
        // thread ran it.
        assertEquals(4, Utils.getDbutils(detail).findById(LocalBean4.class, bean.getUrl()).getCurState());
        hold.countDown();
        Waiting.until(() -> broadcasts("PAUSE") == 1);

        // Once all download threads are free at one time, no task is left to write the file.
        CyclicBarrier idle = new CyclicBarrier(6);
        for (int i = 0; i < 5; i++) {
            ExecutorPool.getExecutorPool().execute(() -> {
                try {
                    idle.await();
                } catch (Exception e) {
                }
            });
        }
        idle.await(5, TimeUnit.SECONDS);
        assertEquals(1, broadcasts("START"));
        assertEquals(0, broadcasts("FINISH"));
        // The cached file, named after the title, holds fewer than 65536 bytes, so the paused
        // download never completed.
        assertTrue(new File(BaseApplication.VedioCacheUrl + bean.getTitle() + ".mp4").length() < 64 * 1024);
    }

    private static boolean noRows(DbUtils db) throws Exception {
        List<LocalBean4> rows = db.findAll(LocalBean4.class);
        // Null and an empty list both count as no rows.
        return rows == null || rows.isEmpty();
    }

    @Test
    public void aClarityOnAMobileNetworkAsksFirstAndItsRowWaitsInTheList() throws Exception {
        DetailActivity detail = videoSet();
        DbUtils db = Utils.getDbutils(detail);
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap only shows a toast and stores no row.
        shadowOf(cm).setActiveNetworkInfo(null);
        detail.findViewById(R.id.tv_sd).performClick();
        assertEquals("当前无网络，请打开网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(noRows(db));

        network(ConnectivityManager.TYPE_MOBILE);
        detail.findViewById(R.id.tv_sd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前为3G/4G网络,是否继续下载?", text(dialog.getWindow().getDecorView(), R.id.are_you_sure_message));
        dialog.findViewById(R.id.are_you_sure_cancel).performClick();
        assertTrue(noRows(db));

        // Threads are held so the confirmed download is still waiting when the list opens, showing
        // the waiting label and 0%.
        CountDownLatch hold = holdDownloadThreads();
        detail.findViewById(R.id.tv_sd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        View row = row(open().lv);
        assertEquals("等待下载", text(row, R.id.tv_huancun_downspeed));
        assertEquals("已下载:0%", text(row, R.id.tv_huancun_downpecent));
        hold.countDown();
        Waiting.until(() -> broadcasts("FINISH") == 1);
    }
}
