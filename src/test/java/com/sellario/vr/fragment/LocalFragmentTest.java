/*
 * Checks the local-video tab of the my-videos screen: a 1024-byte file written into the download
 * cache folder must be listed once the local tab is chosen, and choosing the left-right 3D type in
 * the play dialog must start the Unity player activity with a local play_unity pointing at that
 * file.
 */
package com.sellario.vr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.sellario.GoogleUnityActivity;
import com.sellario.Waiting;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.MyVideoActivity;
import com.sellario.vr.R;
import com.sellario.vr.bean.Play_Unity;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalFragmentTest {

    @Test
    public void aVideoInTheDownloadFolderIsListedAndPlaysAsTheChosenType() throws Exception {
        File video = new File(BaseApplication.VedioCacheUrl, "trip.mp4");
        // The cache folder is created first, since writing the file fails if its folder does not
        // exist.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        SharedPreUtil sp = SharedPreUtil.getInstance(activity);
        // A glasses entry and a phone size are stored before the row is tapped, as in the
        // downloads tests.
        sp.add("sglass", "{\"name\":\"g1\"}");
        sp.add("phoneSize", 3);
        final LocalFragment fragment = (LocalFragment) activity.getFragmentManager().findFragmentByTag("localFragment");
        // The local fragment starts hidden; the local tab must show it and hide the downloads
        // fragment.
        assertTrue(fragment.isHidden());

        activity.findViewById(R.id.tv_local).performClick();
        Waiting.until(() -> fragment.lv.getCount() == 1);
        assertFalse(fragment.isHidden());
        assertTrue(activity.getFragmentManager().findFragmentByTag("downFragment").isHidden());
        // The row view is built from the adapter directly, so no layout pass is needed to read its
        // name.
        View row = fragment.adapter.getView(0, null, fragment.lv);
        assertEquals("trip.mp4", ((TextView) row.findViewById(R.id.tv_huancun_moviename)).getText().toString());

        fragment.lv.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_3Dlr).performClick();
        dialog.findViewById(R.id.sure).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleUnityActivity.class.getName(), intent.getComponent().getClassName());
        Play_Unity play = (Play_Unity) intent.getSerializableExtra("play_unity");
        assertEquals("3d_left_right", play.getType());
        // Turning the Play_Unity into a JSON tree exposes the sd_url and local fields by their
        // JSON names.
        JsonObject json = new Gson().toJsonTree(play).getAsJsonObject();
        assertEquals(video.getPath(), json.get("sd_url").getAsString());
        assertTrue(json.get("local").getAsBoolean());
    }
}
