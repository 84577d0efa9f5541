/*
 * Drives ServerUtils, the player's calls, through a ServerService whose binder Robolectric hands
 * to `bindService`. It checks that the login frame carries the given user, that `"Hall"` becomes
 * `ServerRequest.object`, and that a later `getData` reaches the stub.
 */
package com.sellario.server.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sellario.Waiting;
import com.sellario.server.service.ServerService;
import com.sellario.stubs.SocketServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilsTest {

    private SocketServer server;

    @After
    public void tearDown() {
        ServerRequest.stopServer();
        server.stop();
    }

    @Test
    public void thePlayerStartsTheSocketClientThroughTheService() throws Exception {
        server = new SocketServer().start();
        // A real Robolectric activity is set as the player's current activity, which
        // `startServerTest` is handed below.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's part: binding the action gives the service's binder.
        Intent bind = new Intent("com.sellario.server.service.ServerService").setPackage("com.sellario.vr");
        ServerService service = Robolectric.buildService(ServerService.class, bind).create().get();
        // After this, `bindService` with `bind` connects to this service instance and receives its
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.sellario.vr", ServerService.class.getName()), service.onBind(bind));

        // `"Hall"` and `"OnServer"` are the player's object and method for answers.
        ServerUtils.initServer("{\"id\":\"u9\"}", "Hall", "OnServer", "127.0.0.1");
        // The player may ask for the start before the service has bound; the bind starts it.
        ServerUtils.startServerTest("127.0.0.1", UnityPlayer.currentActivity);
        // The first frame is the login, carrying the user data given to `initServer`.
        Waiting.until(() -> server.received.size() == 1);
        assertEquals("{\"id\":\"u9\"}", server.received.get(0).getMsg().toStringUtf8());
        assertEquals("Hall", ServerRequest.object);

        ServerUtils.getData(102, "{\"uid\":\"u9\"}");
        Waiting.until(() -> server.received.size() == 2);
        assertEquals(102, server.received.get(1).getMsgType());
    }
}
