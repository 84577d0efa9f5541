/*
 * Drives the profile editor against the stub backend. It covers renaming, changing sex and
 * description, and saving, then reopens the user's space to see the values return. It also covers
 * adding and removing photos through the album and crop results, opening with no stored user, a
 * save answer that is not JSON, and a cancelled camera. setUp signs in the backend's first user by
 * storing its token and a user JSON in shared preferences and setting the static login fields.
 * open then builds the editor with the extras the space screen passes.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.pageview.ProgressView;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /**
     * A fresh backend per test. The tests hold the same JsonObjects the stub edits, so the photo
     * array sizes seen here follow what the server did.
     */
    @Rule
    public final BackendServer backend = new BackendServer();
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = backend.data("users").getAsJsonArray().get(0).getAsJsonObject();
        SharedPreUtil sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        // The token must be the backend's own, or its requests are refused. userData is a fixed
        // JSON with id 10001, matching partnerUid.
        sp.add("login_token", user.get("login_token").getAsString());
        sp.add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
        // These fields are static and outlive a test, so every setUp sets them again.
        // opensWhenNoUserIsStored overrides isLogin afterwards.
        BaseApplication.isLogin = true;
        BaseApplication.partnerUid = "10001";
    }

    /** The editor as the user's space opens it, with the user as the server has it and the given age. */
    private Activity open(int age) {
        // Only the first photo's big URL is passed, so the editor starts with a single photo.
        String photo = user.getAsJsonArray("photo").get(0).getAsJsonObject().get("big").getAsString();
        Intent intent = new Intent().putExtra("head", user.get("avatar").getAsString()).putExtra("username", "小鹿")
                .putExtra("sex", "女").putExtra("desc", "喜欢看VR电影").putExtra("age", age)
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo)));
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    @Test
    public void savedNameSexAgeAndDescriptionComeBackFromUserInfo() throws Exception {
        Activity activity = open(30);
        // The name opens an input whose text field is et, and tv_sure confirms it.
        activity.findViewById(R.id.et_username).performClick();
        ((EditText) activity.findViewById(R.id.et)).setText("鹿鹿");
        activity.findViewById(R.id.tv_sure).performClick();
        // The sex picker opened by rl_sex takes rb_male and is confirmed by sex_y. The space later
        // reports this choice as 男.
        activity.findViewById(R.id.rl_sex).performClick();
        activity.findViewById(R.id.rb_male).performClick();
        activity.findViewById(R.id.sex_y).performClick();
        ((EditText) activity.findViewById(R.id.et_updatecount)).setText("周末去影院");
        // right_txt saves. The editor finishes only once the save succeeds, so the wait is on
        // isFinishing rather than a fixed delay.
        activity.findViewById(R.id.right_txt).performClick();
        Waiting.until(activity::isFinishing);

        // A new space screen loads the user again. Its name view fills in asynchronously, which is
        // why the test waits for it.
        Activity space = Robolectric.buildActivity(MySpaceActivity.class).setup().get();
        TextView name = (TextView) space.findViewById(R.id.tv_userName);
        Waiting.until(() -> "鹿鹿".equals(name.getText().toString()));
        space.findViewById(R.id.tv_editor).performClick();
        Intent edit = shadowOf(space).getNextStartedActivity();
        assertEquals("男", edit.getStringExtra("sex"));
        // Age was not edited, so the 30 given to open must survive the save and reload.
        assertEquals(30, edit.getIntExtra("age", 0));
        assertEquals("周末去影院", edit.getStringExtra("desc"));
        assertEquals("鹿鹿", SharedPreUtil.getInstance(space).select("username", ""));
    }

    @Test
    public void anUploadedPhotoIsAddedAndADeletedOneRemoved() throws Exception {
        Activity activity = open(23);
        GridView grid = (GridView) activity.findViewById(R.id.grid_photo);
        // The grid holds six cells once built. With one photo passed in, cell 1 is the slot after
        // it.
        Waiting.until(() -> grid.getChildCount() == 6);
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        activity.findViewById(R.id.bt_pictue).performClick();
        // The album request is kept so its result can be delivered to that exact request.
        Intent album = shadowOf(activity).getNextStartedActivity();

        // A real 512 by 512 JPEG is written so the editor has a decodable image to crop and
        // upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album answers with the file's URI. The editor then starts another activity, the
        // crop, whose OK result with an empty intent leads to the upload.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        JsonArray photos = user.getAsJsonArray("photo");
        // Both conditions are checked: the server array gaining a second photo, and the upload
        // toast. The upload is only finished on both sides once both hold.
        Waiting.until(() -> photos.size() == 2 && "照片已上传".equals(ShadowToast.getTextOfLatestToast()));
        // The added photo's URL is kept to prove later that it, and not the original, survives the
        // delete.
        String added = photos.get(1).getAsJsonObject().get("big").getAsString();

        // Cell 0 is the original photo. Deleting it must leave only the added one, now first on
        // the server.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        activity.findViewById(R.id.delete).performClick();
        Waiting.until(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photos.size());
        assertEquals(added, photos.get(0).getAsJsonObject().get("big").getAsString());
    }

    @Test
    public void opensWhenNoUserIsStored() throws Exception {
        // With no stored user, no extras and login off, the editor must still build and show its
        // title.
        SharedPreUtil.getInstance(RuntimeEnvironment.getApplication()).delete("userData");
        BaseApplication.isLogin = false;
        Activity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        assertEquals("编辑信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSaveAnswerThatIsNotJsonKeepsTheEditorOpenAndTheStoredUser() throws Exception {
        // The stub answers the save with an HTML page instead of JSON.
        backend.answering("/v1/user/edit/info", "<html>请先登录网络</html>");
        String stored = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication()).select("userData", "");
        Activity activity = open(30);
        activity.findViewById(R.id.right_txt).performClick();
        // The progress overlay is the decor view's last child. It turning GONE shows the request
        // finished, and only then are the checks below meaningful.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Waiting.until(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof ProgressView
                && decor.getChildAt(decor.getChildCount() - 1).getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
        // A failed save must leave the stored user JSON exactly as it was before.
        assertEquals(stored, SharedPreUtil.getInstance(activity).select("userData", ""));
    }

    @Test
    public void aCancelledCameraStartsNoCropAndAnAlbumPictureInAFolderWithASpaceIsUploaded() throws Exception {
        // The folder name contains a space, so the path the media store returns must be used
        // without being re-encoded.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "My Pictures/photo.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery's picture, whose file the media store names.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                // A single value per row means the editor's query must request exactly one column.
                // With more columns, addRow throws.
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // With camera permission granted, bt_camera starts the camera directly rather than asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = open(23);
        GridView grid = (GridView) activity.findViewById(R.id.grid_photo);
        Waiting.until(() -> grid.getChildCount() == 6);
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        activity.findViewById(R.id.bt_camera).performClick();
        // A cancelled camera result with null data must start nothing, the crop in particular.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        activity.findViewById(R.id.bt_pictue).performClick();
        // This content URI is resolved through the provider registered above into the file in the
        // spaced folder.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        JsonArray photos = user.getAsJsonArray("photo");
        Waiting.until(() -> photos.size() == 2 && "照片已上传".equals(ShadowToast.getTextOfLatestToast()));
    }
}
