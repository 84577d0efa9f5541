/*
 * Downloads run on pool threads, with each task's resume state kept in `tasks` under its URL.
 * `addTask` and `startTask` put a Task in the map and hand it to `run`. `download` continues from
 * the file's current length, reads 8192-byte chunks, and checks the task's volatile `stopped` flag
 * before it writes each one. `stopTask` and `deleteTask` only set that flag, so the worker stops
 * at its next chunk. `record` compares the Task with the one the map holds, so a task deleted
 * meanwhile writes nothing to its row.
 */
package com.sellario.vr.tools;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.bean.LocalBean4;
import com.sellario.vr.util.ExecutorPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads videos over HTTP into files on worker threads, one task per URL, and broadcasts its
 * progress as the download list reads it: START, DOWNLOADING (total, current), FINISH (localurl),
 * PAUSE and ERROR, each with play_url. How a download ends is written into its row of the download
 * list, whether or not the list is open.
 */
public class DownLoadManager {

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * An entry stays here while its task is paused or has failed, so that `startTask` can resume
     * it; it is removed on finish or delete.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public DownLoadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private static class Task {
        String url;
        String path;
        volatile boolean stopped;
    }

    public void addTask(String id, String url, String fileName, String path) {
        // If the same URL is downloading and not stopped, the call does nothing. A stopped entry
        // is replaced by a new Task, whose download resumes from the bytes already in the file.
        Task running = tasks.get(url);
        if (running != null && !running.stopped) {
            return;
        }
        Task task = new Task();
        task.url = url;
        task.path = path;
        tasks.put(url, task);
        run(task);
    }

    public void stopTask(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.stopped = true;
        }
    }

    /** Resumes a stopped task; one from before the app started again is found in the download list. */
    public void startTask(String url) {
        Task task = tasks.get(url);
        if (task != null) {
            task.stopped = false;
            run(task);
            return;
        }
        try {
            // The download list's row is keyed by the URL. The path is rebuilt from the title in
            // the same way that `addTask` callers build it.
            LocalBean4 bean = Utils.getDbutils(context).findById(LocalBean4.class, url);
            if (bean != null) {
                addTask(url, url, bean.getTitle() + ".mp4", BaseApplication.VedioCacheUrl + bean.getTitle() + ".mp4");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteTask(String url) {
        // The entry is removed before the flag is set, so the worker's `record` finds no matching
        // entry and its catch sends no ERROR.
        Task task = tasks.remove(url);
        if (task != null) {
            task.stopped = true;
            new File(task.path).delete();
        }
    }

    private void run(final Task task) {
        ExecutorPool.getExecutorPool().execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void download(Task task) {
        File file = new File(task.path);
        file.getParentFile().mkdirs();
        // The file's length is the resume offset: with 1000 bytes on disk the header is
        // "bytes=1000-".
        long current = file.length();
        Request request = new Request.Builder().url(task.url).header("Range", "bytes=" + current + "-").build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx answer goes to the catch, which stops the task and reports ERROR.
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // A 206 answer appends to the file. Any other success restarts at 0 and opens the file
            // without append, so it is overwritten. Example: 1000 bytes on disk and a 206 carrying
            // 500 gives a total of 1500; a 200 carrying 1500 also gives 1500.
            boolean resumed = response.code() == 206;
            if (!resumed) {
                current = 0;
            }
            long total = current + response.body().contentLength();
            send(task, new Intent("START"));
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file, resumed)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The flag is checked after a read and before the write, so the chunk read
                    // when the stop is seen is dropped; the file holds only whole written chunks,
                    // and the next resume starts from there.
                    if (task.stopped) {
                        record(task, 4, 0);
                        send(task, new Intent("PAUSE"));
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    send(task, new Intent("DOWNLOADING").putExtra("total", total).putExtra("current", current));
                }
            }
            // `record` runs before the entry is removed, because it only writes while the map
            // still holds this Task.
            record(task, 3, current);
            tasks.remove(task.url);
            send(task, new Intent("FINISH").putExtra("localurl", task.path));
        } catch (Exception e) {
            task.stopped = true;                // no longer running, so addTask may start it again
            // A deleted task has no entry, so it fails silently.
            if (tasks.containsKey(task.url)) {
                record(task, 4, 0);
                send(task, new Intent("ERROR"));
            }
        }
    }

    /** Writes the task's end into its row: 3 finished (localurl, current = total) or 4 paused; none once deleted. */
    private void record(Task task, int curState, long total) {
        // This is an identity check, not a key check: a newer Task under the same URL keeps this
        // stale one from writing.
        if (tasks.get(task.url) != task) {
            return;
        }
        try {
            DbUtils db = Utils.getDbutils(context);
            LocalBean4 bean = db.findById(LocalBean4.class, task.url);
            if (bean != null) {
                bean.setCurState(curState);
                if (curState == 3) {
                    bean.setLocalurl(task.path);
                    bean.setTotal(total);
                    bean.setCurrent(total);
                }
                db.saveOrUpdate(bean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void send(Task task, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.putExtra("play_url", task.url);
        context.sendBroadcast(intent);
    }
}
