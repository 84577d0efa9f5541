/*
 * Robolectric tests for ReNameActivity against the BackendServer rule. setUp signs in as the third
 * backend user (index 2) by storing that user's login token and current username. rename() opens
 * the screen with the change-username title, types the given name and taps the edit button. The
 * tests then check both the server's record, read from the live JsonObject, and the username
 * stored in SharedPreUtil.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;
import com.sellario.vr.tools.SharedPreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReNameActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private JsonObject user;
    private SharedPreUtil sp;

    @Before
    public void setUp() throws Exception {
        user = backend.data("users").getAsJsonArray().get(2).getAsJsonObject();
        sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.add("login_token", user.get("login_token").getAsString());
        sp.add("username", user.get("username").getAsString());
    }

    private Activity rename(String name) {
        Activity activity = Robolectric.buildActivity(ReNameActivity.class, new Intent().putExtra("title",
                RuntimeEnvironment.getApplication().getString(R.string.change_username))).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        activity.findViewById(R.id.edit).performClick();
        return activity;
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndStored() throws Exception {
        Activity activity = rename("银河漫步");
        // The screen finishes only after the server has accepted the name, so the record and the
        // stored value are checked after that.
        Waiting.until(activity::isFinishing);
        assertEquals("银河漫步", user.get("username").getAsString());
        assertEquals("银河漫步", sp.select("username", ""));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        // A name made only of spaces counts as empty: a toast refuses it, the screen stays open,
        // and both the server record and the stored name keep the user's original value.
        Activity activity = rename("  ");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("星空漫步", user.get("username").getAsString());
        assertEquals("星空漫步", sp.select("username", ""));
    }
}
