/*
 * Drives the profile tab under Robolectric by attaching it to a bare host activity and checking
 * which screen each tap starts. Login state comes from what the test writes to the shared
 * preferences before showMine builds the view. setUp resets the application's static login and
 * update flags, so no test inherits another's values. The upload test also routes traffic through
 * the stub backend as a proxy. It then walks the album pick, crop and upload chain, and polls the
 * preferences until the background upload has been handled.
 */
package com.sellario.vr.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.AboutActivity;
import com.sellario.vr.BaseApplication;
import com.sellario.vr.GlassesActivity;
import com.sellario.vr.HelpActivity;
import com.sellario.vr.LoginActivity;
import com.sellario.vr.MyCollectActivity;
import com.sellario.vr.MyGlassesActivity;
import com.sellario.vr.MySpaceActivity;
import com.sellario.vr.MyVideoActivity;
import com.sellario.vr.MyWatchHistoryActivity;
import com.sellario.vr.R;
import com.sellario.vr.SettingsActivity;
import com.sellario.vr.UploadActivity;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Preference store the fragment reads while drawing; anything written here before showMine is
     * what the tab shows.
     */
    private SharedPreUtil sp;
    private Activity activity;
    private MineFragment fragment;

    @Before
    public void setUp() {
        sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        // These flags are static and outlive a single test in the same JVM, so they are reset here
        // rather than relied on.
        BaseApplication.isLogin = false;
        BaseApplication.isUpdate = false;
    }

    private void showMine() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new MineFragment();
        // The callback is filled with a no-op before the commit, so it is already set when the
        // view is built.
        fragment.onMineDraw = y -> { };
        Bundle args = new Bundle();
        // The fragment takes its layout id from the "layout" argument rather than from a fixed
        // resource.
        args.putInt("layout", R.layout.mine_fragment_layout);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so findViewById works as soon as showMine
        // returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String next() {
        // Each call consumes one recorded intent from the shadow, so it must be read once per
        // click, in click order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutTheHeadOpensLogin() {
        showMine();
        // With no stored user the name field shows the login prompt, and the head image leads to
        // login.
        assertEquals("点击登录", text(R.id.tv_username));
        activity.findViewById(R.id.iv_head).performClick();
        assertEquals(LoginActivity.class.getName(), next());
    }

    @Test
    public void loggedInShowsTheUserAndGlassesAndEachRowOpensItsScreen() {
        // Login here comes only from the stored user JSON; isLogin stays false from setUp.
        sp.add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
        sp.add("sglass", "{\"name\":\"暴风魔镜\"}");
        showMine();
        assertEquals("小鹿", text(R.id.tv_username));
        assertEquals("暴风魔镜", text(R.id.my_glass));

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i], e.g.
        // index 5 (rl_shangdian) expects GlassesActivity.
        int[] rows = {R.id.rl_my_space, R.id.myshebei, R.id.my_video, R.id.my_collect, R.id.my_history,
                R.id.rl_shangdian, R.id.rl_shangchuan, R.id.rl_help, R.id.rl_about, R.id.rl_setting};
        Class<?>[] screens = {MySpaceActivity.class, MyGlassesActivity.class, MyVideoActivity.class,
                MyCollectActivity.class, MyWatchHistoryActivity.class, GlassesActivity.class,
                UploadActivity.class, HelpActivity.class, AboutActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        // The update row starts no screen; with isUpdate false it only shows a toast.
        activity.findViewById(R.id.rl_genxin).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedHeadPictureReachesTheServerAndItsUrlIsStored() throws Exception {
        // The stub backend serves as the HTTP proxy, so the upload reaches it and it rewrites the
        // first user's avatar, which is read back below.
        BackendServer backend = new BackendServer().start().useAsProxy();
        try {
            JsonObject user = backend.data("users").getAsJsonArray().get(0).getAsJsonObject();
            // The stored token is the first stub user's, so the backend ties the upload to that
            // user.
            sp.add("login_token", user.get("login_token").getAsString());
            sp.add("userData", "{\"id\":\"10001\",\"username\":\"小鹿\",\"sex\":2,\"age\":23}");
            // Set before showMine so the fragment sees mounted external storage from the start.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            showMine();

            // A cancelled camera starts no crop.
            fragment.onActivityResult(2, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(activity).getNextStartedActivity());

            activity.findViewById(R.id.iv_head).performClick();
            // The head tap opens a chooser dialog; bt_pictue takes the album path, whose intent is
            // then answered.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_pictue).performClick();
            Intent album = shadowOf(activity).getNextStartedActivity();
            // A real 300x300 JPEG is written to the cache dir so the album result points at a
            // readable file.
            Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // Answering the album result must make the fragment start the system crop action next.
            Intent crop = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop hands back the bitmap in the "data" extra; the upload then runs in the
            // background, hence the wait.
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

            // headImage is only written once the upload response has been handled, so its presence
            // marks completion.
            Waiting.until(() -> !sp.select("headImage", "").isEmpty());
            String avatar = user.get("avatar").getAsString();
            // Only the prefix is checked: the path holds the user id 10001 followed by a dash and
            // a part that varies.
            assertTrue(avatar.contains("/upload/avatar/10001-"));
            assertEquals(avatar, sp.select("headImage", ""));
            assertTrue(sp.select("userData", "").contains(avatar));
        } finally {
            // Stopped in finally so the proxy is released even when an assertion fails.
            backend.stop();
        }
    }
}
