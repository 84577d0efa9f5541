/*
 * Robolectric tests run UpdateAppManager on a plain Activity with the URL, a forced flag and a log
 * text. checkUpdateInfo shows an offer dialog that carries the log; accepting it downloads the
 * file while a progress dialog is shown, then hands the file to the package installer. As the two
 * tests show, "0" gives an offer that can be put off and "1" gives one that cannot.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppManagerTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        JsonObject update = backend.data("update").getAsJsonObject();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL and the log come from the backend's "update" data, so the offer message can be
        // compared with that log.
        new UpdateAppManager(activity, update.get("url").getAsString(), "0", update.get("log").getAsString()).checkUpdateInfo();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(update.get("log").getAsString(), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, so the progress dialog
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is dismissed when the download ends, and its bar is left at 100.
        Waiting.until(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        // The 64 KiB download is under one megabyte, so the label shows 0 for both the downloaded
        // and the total amount.
        assertEquals("0MB/0MB", ((TextView) progress.findViewById(R.id.cu_tota)).getText().toString());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install Uri must hold the 65536 bytes that were downloaded.
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateAppManager(activity, "http://app.vrcinema.example/download/sellario-vr-1.1.apk", "1", "log").checkUpdateInfo();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // A forced offer cannot be cancelled and hides its negative button, so the only way out is
        // to update.
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
