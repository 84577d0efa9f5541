/*
 * Checks that choosing male on the profile-completion screen and pressing next sends sex 1 and age
 * 24 to the backend. It also checks that both values are stored in the shared-preferences user and
 * that sex is stored in the static userSex. The stored user starts with sex and age 0, so every
 * checked value must come from the screen.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.server.Utils.GsonUtil;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.bean.UserData;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImproveActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    @Test
    public void sexAndAgeReachTheBackendAndTheStoredUser() throws Exception {
        // The stub's user object is read after the request, so its sex and age show what the
        // backend received.
        JsonObject user = backend.data("users").getAsJsonArray().get(0).getAsJsonObject();
        SharedPreUtil sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.add("login_token", user.get("login_token").getAsString());
        sp.add("userData", "{\"id\":\"10001\",\"sex\":0,\"age\":0}");

        ImproveActivity activity = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        activity.findViewById(R.id.iv_male).performClick();
        activity.findViewById(R.id.next).performClick();
        // next sends the request, and the screen finishes only after it succeeds.
        Waiting.until(activity::isFinishing);

        assertEquals(1, user.get("sex").getAsInt());
        // The test enters no age, so 24 is what the screen sends by itself.
        assertEquals(24, user.get("age").getAsInt());
        // The stored JSON is parsed into UserData to check the same values landed locally.
        UserData stored = GsonUtil.getInstance().fromJson(sp.select("userData", ""), UserData.class);
        assertEquals(1, stored.getSex());
        assertEquals(24, stored.getAge());
        assertEquals(1, BaseApplication.userSex);
    }
}
