/*
 * Checks the login screen's third-party sign-in button against the stub backend. A success stores
 * the token and the user the backend returned, sets the static login flag, opens profile
 * completion and finishes. A refused login shows a failure toast, stores no token and stays open.
 * login starts the screen with isFromApp true and presses the button.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    private LoginActivity login() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isFromApp", true)).setup().get();
        activity.findViewById(R.id.login_qq).performClick();
        return activity;
    }

    @Test
    public void signingInStoresTheUserTheBackendGave() throws Exception {
        LoginActivity activity = login();
        SharedPreUtil sp = SharedPreUtil.getInstance(activity);
        // The token is stored asynchronously. Its appearing marks the login as finished.
        Waiting.until(() -> !sp.select("login_token", "").isEmpty());

        // The backend's fourth user is the one this login must produce.
        JsonObject user = backend.data("users").getAsJsonArray().get(3).getAsJsonObject();
        assertEquals(user.get("login_token").getAsString(), sp.select("login_token", ""));
        // Only the id is checked, as a substring of the stored user JSON.
        assertTrue(sp.select("userData", "").contains("\"id\":\"" + user.get("id").getAsString() + "\""));
        assertTrue(BaseApplication.isLogin);
        // A new user has no sex yet, so the profile is completed first.
        assertEquals(ImproveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsTheMessageAndStoresNothing() throws Exception {
        // This device's QQ account has no id, which the backend refuses.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_QQ", Context.MODE_PRIVATE)
                .edit().putString("id", "").putString("name", "qq").commit();
        // commit writes synchronously, so the empty id is in place before the screen reads it.
        LoginActivity activity = login();
        Waiting.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // No token may be stored after a refusal.
        assertEquals("", SharedPreUtil.getInstance(activity).select("login_token", ""));
        assertTrue(!activity.isFinishing());
    }
}
