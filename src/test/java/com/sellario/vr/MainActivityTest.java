/*
 * Tests the main screen against a stub backend and a stub socket server. On startup with a stored
 * user, it checks the socket login, the refreshed stored user, the update dialog and the group
 * number read into a static field. It also covers the bottom tabs with their first-use guides, an
 * unknown token clearing the user, the home cinema button, and the cinema tab when logged out.
 * setUp resets the static login and sex fields, and tearDown stops the request server and the
 * socket.
 */
package com.sellario.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.sellario.GoogleUnityActivity;
import com.sellario.Waiting;
import com.sellario.server.Utils.ServerRequest;
import com.sellario.stubs.BackendServer;
import com.sellario.stubs.SocketServer;
import com.sellario.vr.tools.SharedPreUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final BackendServer backend = new BackendServer();
    private SocketServer socket;
    private SharedPreUtil sp;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The socket stub is started by hand, not as a rule, so tearDown must stop it.
        socket = new SocketServer().start();
        sp = SharedPreUtil.getInstance(RuntimeEnvironment.getApplication());
        BaseApplication.isLogin = false;
        BaseApplication.userSex = 0;
    }

    @After
    public void tearDown() throws Exception {
        ServerRequest.stopServer();
        socket.stop();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts for a user who is signed in, has a sex, glasses and phone size, and lets the microphone be used. */
    private void startSetUp() {
        BaseApplication.isLogin = true;
        BaseApplication.userSex = 2;
        // Stored glasses, a phone size and userSex 2 make the user fully set up. The granted
        // permission lets the screen use the microphone without asking.
        sp.add("sglass", "{\"name\":\"暴风魔镜\"}");
        sp.add("phoneSize", 3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
    }

    private boolean shown(int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void startingLogsTheStoredUserInOffersTheUpdateAndReadsTheQqGroup() throws Exception {
        JsonObject user = backend.data("users").getAsJsonArray().get(0).getAsJsonObject();
        sp.add("userData", "{\"id\":\"10001\"}");
        sp.add("login_token", user.get("login_token").getAsString());
        // Cleared first so the wait below proves the screen set the field itself.
        BaseApplication.QQ = null;
        start();
        // Three independent asynchronous results are awaited before any assertion: the user
        // gaining intid, the update dialog, and the group number.
        Waiting.until(() -> sp.select("userData", "").contains("intid")
                && ShadowAlertDialog.getLatestAlertDialog() != null && BaseApplication.QQ != null);
        // The first socket message carries the stored user's id in its JSON body.
        assertEquals("10001", new JSONObject(socket.received.get(0).getMsg().toStringUtf8()).getString("id"));
        // The intid 1000 comes from the backend's answer and is merged into the stored user.
        assertEquals(1000, new JSONObject(sp.select("userData", "")).getInt("intid"));
        assertEquals(user.get("username").getAsString(), BaseApplication.userName);
        assertEquals(backend.data("update").getAsJsonObject().get("log").getAsString(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("310200719", BaseApplication.QQ);
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndTheFirstUseGuides() throws Exception {
        startSetUp();
        // The home tab and its first-use guide are both shown at startup.
        Waiting.until(() -> shown(R.id.main_linearlayout) && shown(R.id.movie_hall_i_know));
        // tabs and views pair by index. Each tab click must show its view, and home comes last to
        // return to the start.
        int[] tabs = {R.id.vr, R.id.d3, R.id.me, R.id.home};
        int[] views = {R.id.toggleBtn, R.id.expandablelistview, R.id.tv_username, R.id.main_linearlayout};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            int view = views[i];
            Waiting.until(() -> shown(view));
        }
        // After the tour of tabs, the let_me_try guide is showing.
        assertTrue(shown(R.id.let_me_try));
        main.findViewById(R.id.vr).performClick();
        // On the VR tab, toggleBtn brings up one more guide, i_konw.
        main.findViewById(R.id.toggleBtn).performClick();
        Waiting.until(() -> shown(R.id.i_konw));
        main.findViewById(R.id.unity).performClick();
        assertEquals(GoogleUnityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredUserWhoseLoginTokenTheBackendDoesNotKnowIsClearedWithItsMessage() throws Exception {
        sp.add("userData", "{\"id\":\"10001\"}");
        sp.add("login_token", "unknown");
        start();
        // When the backend rejects the token, the stored user is emptied and a login prompt toast
        // is shown.
        Waiting.until(() -> sp.select("userData", "").isEmpty());
        assertEquals("亲,请先登录^_^", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeCinemaButtonOfAFullySetUpUserShowsTheCinemaTab() throws Exception {
        startSetUp();
        Waiting.until(() -> shown(R.id.im_movie_hall));
        main.findViewById(R.id.im_movie_hall).performClick();
        Waiting.until(() -> shown(R.id.expandablelistview));
    }

    @Test
    public void theCinemaTabWhileLoggedOutOpensLogin() {
        start();
        // setUp left isLogin false, so the cinema tab starts login at once instead of showing its
        // fragment.
        main.findViewById(R.id.d3).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
