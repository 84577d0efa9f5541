/*
 * Shows an update prompt built from the constructor's values and, once the user confirms, shows a
 * progress dialog while a background task streams the package to the external cache. The force
 * flag is read at three points: whether the prompt can be dismissed, whether a "later" button
 * appears, and whether the progress dialog's button stops the download. The cancelled flag is the
 * only link from the UI thread to the worker loop. When the task ends the dialog is closed, and
 * the installer is opened with the file or a failure toast is shown, unless the user stopped the
 * download.
 */
package com.sellario.vr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sellario.vr.dialog.UpdateDownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers a newer version with its log; "update" downloads the package with its progress shown and
 * hands it to the system installer. A forced update (is_force "1") cannot be put off.
 */
public class UpdateAppManager {

    /**
     * Must be an Activity, because download() casts it before building the progress dialog.
     */
    private Context context;
    private String url;
    private boolean force;
    private String log;
    private Dialog downloadDialog;
    /**
     * Volatile because the dialog button sets it on the UI thread while doInBackground reads it on
     * the worker thread after each chunk.
     */
    private volatile boolean cancelled;

    public UpdateAppManager(Context context, String url, String is_force, String log) {
        this.context = context;
        this.url = url;
        // Only the exact string "1" forces the update; null, "0" or any other value leaves it
        // optional.
        this.force = "1".equals(is_force);
        this.log = log;
    }

    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(log)
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // Without a negative button and with setCancelable(false), a forced prompt can be left
        // only by starting the download.
        if (!force) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    private void download() {
        // The cast throws ClassCastException if the constructor was given a non-Activity context.
        downloadDialog = UpdateDownloadDialog.creatUpdateDialog((Activity) context,
                context.getString(R.string.update_downloading));
        // The back key cannot close the progress dialog, so only the listener below can, and only
        // when the update is optional.
        downloadDialog.setCancelable(false);
        UpdateDownloadDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update the click is ignored and the download goes on.
                if (!force) {
                    cancelled = true;
                    downloadDialog.dismiss();
                }
            }
        });
        UpdateDownloadDialog.areYouSureShow(downloadDialog);
        new DownloadTask().execute();
    }

    private class DownloadTask extends AsyncTask<Void, Long, File> {

        @Override
        protected File doInBackground(Void... voids) {
            // The file name is the URL's last path segment, e.g. ".../app-2.apk" gives app-2.apk
            // in the external cache directory; an existing file of that name is overwritten.
            File file = new File(context.getExternalCacheDir(), Uri.parse(url).getLastPathSegment());
            Request request = new Request.Builder().url(url).build();
            // Try-with-resources closes the response, the body stream and the file on every exit,
            // including the early null returns.
            try (Response response = new OkHttpClient().newCall(request).execute();
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                if (!response.isSuccessful()) {
                    return null;
                }
                // contentLength() is -1 when the server sends no length; onProgressUpdate then
                // shows 0%.
                long total = response.body().contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per chunk, so a cancel takes effect only after the current read
                    // returns, and the partly written file stays on disk.
                    if (cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    // Sends the running byte count and the total; they arrive on the UI thread as
                    // values[0] and values[1].
                    publishProgress(current, total);
                }
                return file;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            long total = values[1];
            // Multiplying before dividing keeps integer precision: 4096 of 8192 bytes gives
            // 4096*100/8192 = 50; the total > 0 test avoids dividing by zero or by -1.
            UpdateDownloadDialog.setProgress(total > 0 ? (int) (values[0] * 100 / total) : 0, values[0], total);
        }

        @Override
        protected void onPostExecute(File file) {
            downloadDialog.dismiss();
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is needed when the context is not an Activity and does no harm when it
                // is.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (!cancelled) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
