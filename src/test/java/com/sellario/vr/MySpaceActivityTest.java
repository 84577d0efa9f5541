/*
 * Robolectric tests drive MySpaceActivity against the BackendServer rule. They cover four flows:
 * viewing another user's space and opening one of its photos in the ImageDialog pager, picking and
 * cropping a head picture that is uploaded and stored, camera or crop results that carry nothing,
 * and logout clearing the stored login and the socket client. setUp signs in before every test by
 * writing a login token and a userData JSON into SharedPreUtil and by setting the static
 * BaseApplication login fields. Backend answers arrive asynchronously, so Waiting.until polls for
 * them, while dialogs and started activities are read through Robolectric shadows.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.stubs.BackendServer;
import com.sellario.stubs.SocketServer;
import com.sellario.vr.dialog.ImageDialog;
import com.sellario.vr.tools.SharedPreUtil;

import io.netty.channel.Channel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MySpaceActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    /**
     * The live JsonObject from the backend's "users" data, not a copy, so the upload test can read
     * the avatar field the server wrote into it after the request.
     */
    private JsonObject user;
    private SharedPreUtil sp;

    @Before
    public void setUp() throws Exception {
        // The userData written below carries id 10001, and the upload test expects that id in the
        // avatar path, so this first record is the signed-in user.
        user = backend.data("users").getAsJsonArray().get(0).getAsJsonObject();
        sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.add("login_token", user.get("login_token").getAsString());
        sp.add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
        // Static login state that the logout test expects to be reset: isLogin to false and
        // partnerUid to null.
        BaseApplication.isLogin = true;
        BaseApplication.partnerUid = "10001";
    }

    @Test
    public void showsAnotherUsersSpaceAndAPhotoOpensOverAllOfThem() throws Exception {
        // isStranger plus user_id 10002 open another user's space rather than the signed-in one;
        // for that case the logout view must be hidden.
        Activity activity = Robolectric.buildActivity(MySpaceActivity.class,
                new Intent().putExtra("isStranger", true).putExtra("user_id", "10002")).setup().get();
        TextView name = (TextView) activity.findViewById(R.id.tv_userName);
        // The profile is filled from the backend asynchronously, so the name is awaited first; the
        // age and the text field are then checked without waiting.
        Waiting.until(() -> "阿杰".equals(name.getText().toString()));
        assertEquals("28", ((TextView) activity.findViewById(R.id.age)).getText().toString());
        assertEquals("周末影院见", ((TextView) activity.findViewById(R.id.tv_updatecount)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_logout).getVisibility());

        GridView grid = (GridView) activity.findViewById(R.id.grid_photo);
        // The user has two photos; tapping the one at index 1 should open the dialog on that
        // photo.
        Waiting.until(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewpager);
        // The pager holds every photo (2), not only the tapped one, and its current item is the
        // tapped index (1).
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anUploadedHeadPictureReachesTheServerAndItsUrlIsStored() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removing any stored headImage means the wait below can only pass once the upload has
        // stored a new value.
        sp.delete("headImage");
        Activity activity = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        activity.findViewById(R.id.iv_head).performClick();
        // bt_pictue is the album choice in the dialog that iv_head opens; the intent it starts is
        // captured so its result can be delivered to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_pictue).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();

        // The album gives a picture file.
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A real 300 x 300 JPEG in the app cache dir, so the activity receives a file Uri it can
        // read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album result hands back the file Uri, and the activity answers by starting the crop
        // intent checked next.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped bitmap comes back in the "data" extra; this result starts the upload.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        Waiting.until(() -> !sp.select("headImage", "").isEmpty());
        String avatar = user.get("avatar").getAsString();
        // The server names the avatar after the user id followed by a dash, under its avatar
        // upload path.
        assertTrue(avatar.contains("/upload/avatar/10001-"));
        assertEquals(avatar, sp.select("headImage", ""));
        // Besides headImage, the stored userData JSON must now contain the new avatar URL.
        assertTrue(sp.select("userData", "").contains(avatar));
    }

    @Test
    public void aCancelledCameraStartsNoCropAndACropWithNoPictureIsIgnored() throws Exception {
        // The camera permission is granted up front, so tapping bt_camera starts the camera intent
        // used on the next lines.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        activity.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
        // A cancelled camera result with null data must start nothing, so no crop follows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_pictue).performClick();
        // The album answers with a content Uri that has no file behind it; the crop intent it
        // leads to then answers with extras that hold no "data" bitmap.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtras(new Bundle()));
        // Without a cropped picture the result is dropped and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheStoredUserAndStopsTheSocketClient() throws Exception {
        // A local socket server is started for ServerRequest to connect to; the wait below needs
        // the channel to be active before logout can be checked.
        SocketServer socket = new SocketServer().start();
        try {
            ServerRequest.initServer("{\"id\":\"10001\"}", "127.0.0.1");
            ServerRequest.startServer();
            Waiting.until(() -> ServerRequest.ctx != null && ServerRequest.ctx.channel().isActive());
            // The channel is kept in a local, because logout sets ServerRequest.ctx to null and
            // the close is checked afterwards.
            Channel channel = ServerRequest.ctx.channel();
            // A stored head picture is seeded so the test can show that logout clears it.
            sp.add("headImage", "http://img.vrspace.example/avatar/old.png");

            Activity activity = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
            activity.findViewById(R.id.tv_logout).performClick();
            // Logout goes through a confirm dialog; the screen finishes only after
            // are_you_sure_ok.
            ShadowDialog.getLatestDialog().findViewById(R.id.are_you_sure_ok).performClick();
            Waiting.until(activity::isFinishing);

            assertEquals("", sp.select("userData", ""));
            assertEquals("", sp.select("login_token", ""));
            assertEquals("", sp.select("headImage", ""));
            assertFalse(BaseApplication.isLogin);
            assertNull(BaseApplication.partnerUid);
            assertNull(ServerRequest.ctx);
            // The channel closes asynchronously, so its inactive state is awaited.
            Waiting.until(() -> !channel.isActive());
        } finally {
            // The finally block stops the client and the socket server even if an assertion fails,
            // so later tests find no open connection.
            ServerRequest.stopServer();
            socket.stop();
        }
    }
}
