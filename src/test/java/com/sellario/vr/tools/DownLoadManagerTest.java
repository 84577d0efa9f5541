/*
 * Saves a download record with state 4 before any manager exists, then starts a task for its URL
 * and waits for the "FINISH" broadcast. The file itself is served by the stub backend. The test
 * checks that the local path comes from the title and that the file holds 64 KiB.
 */
package com.sellario.vr.tools;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.bean.LocalBean4;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void aDownloadListedBeforeTheAppStartedAgainResumes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocalBean4 bean = new LocalBean4();
        bean.setUrl("http://video.vrchannel.example/101/1011_sd.mp4");
        bean.setTitle("冰岛极光");
        // Stored in the database before DownLoadManager is built, so the manager must pick up an
        // existing record rather than create one.
        bean.setCurState(4);
        Utils.getDbutils(app).saveOrUpdate(bean);
        // A one-element array lets the anonymous receiver hand its value to the polling lambda.
        final String[] finished = new String[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0] = intent.getStringExtra("localurl");
            }
        }, new IntentFilter("FINISH"));

        new DownLoadManager(app).startTask(bean.getUrl());
        Waiting.until(() -> finished[0] != null);
        // Local path = VedioCacheUrl + title + ".mp4".
        assertEquals(BaseApplication.VedioCacheUrl + "冰岛极光.mp4", finished[0]);
        // 64 × 1024 = 65536 bytes: the file must be complete, not partial.
        assertEquals(64 * 1024, new File(finished[0]).length());
    }
}
