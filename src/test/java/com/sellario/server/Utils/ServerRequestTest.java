/*
 * Robolectric tests of the socket client against a local SocketServer stub. `setUp` starts the
 * stub and gives ServerRequest an activity as its context. `ServerRequest`'s client, queue and
 * context are static, so `tearDown` stops the client, clears the queue and stops the stub to keep
 * tests apart.
 */
package com.sellario.server.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sellario.server.core.SellaRioClient2;
import com.sellario.server.module.HotMessage;
import com.sellario.Waiting;
import com.sellario.stubs.SocketServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    private SocketServer server;

    @Before
    public void setUp() throws Exception {
        server = new SocketServer().start();
        ServerRequest.setContext(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        ServerRequest.stopServer();
        ServerRequest.request.clear();
        server.stop();
    }

    @Test
    public void logsInThenSendsTheRequestQueuedBeforeTheConnection() throws Exception {
        // A copy-on-write list, because the listener is called from the client's thread while the
        // test thread reads it.
        final List<HotMessage.Message> answers = new CopyOnWriteArrayList<>();
        ServerRequest.registerAndroid();
        ServerRequest.setOnMessageListener(answers::add);
        ServerRequest.initServer("{\"id\":\"u1\"}", "127.0.0.1");
        ServerRequest.startServer();
        // `getData` is called before the connection is up, so the request waits in
        // `ServerRequest.request`; the wait below requires that queue to drain.
        ServerRequest.getData(102, "{\"uid\":\"u1\"}");

        // Two frames are expected in order: the login (type 0), then the queued 102.
        Waiting.until(() -> server.received.size() == 2 && answers.size() == 2 && ServerRequest.request.isEmpty());
        assertEquals(0, server.received.get(0).getMsgType());
        assertEquals(102, server.received.get(1).getMsgType());
        assertEquals("{\"uid\":\"u1\"}", server.received.get(1).getMsg().toStringUtf8());
        assertTrue(answers.get(0).getAgree());
        assertTrue(new JSONObject(answers.get(0).getMsg().toStringUtf8()).getJSONObject("user").has("intid"));
    }

    @Test
    public void aLoginRefusedForAnotherDeviceStopsTheClient() throws Exception {
        // Another socket logs in as u2 first, so the client's own u2 login below is the second one
        // for that id.
        try (Socket otherDevice = new Socket("127.0.0.1", SellaRioClient2.port)) {
            OutputStream out = otherDevice.getOutputStream();
            HotMessage.Message.newBuilder().setMsgType(0)
                    .setMsg(com.google.protobuf.ByteString.copyFromUtf8("{\"id\":\"u2\"}")).build().writeDelimitedTo(out);
            out.flush();
            Waiting.until(() -> server.received.size() == 1);

            ServerRequest.initServer("{\"id\":\"u2\"}", "127.0.0.1");
            ServerRequest.startServer();
            // The refusal clears `client` and `ctx` and shows the toast.
            Waiting.until(() -> ServerRequest.client == null);
            assertNull(ServerRequest.ctx);
            assertEquals("您已经在另外一台设备上登陆了，请先退出", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aReconnectDialsThePortTheClientConnectedTo() throws Exception {
        SellaRioClient2 client = new SellaRioClient2();
        // Port 0 takes any free port, and the timeout makes `accept` fail after five seconds
        // instead of hanging.
        try (ServerSocket other = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            other.setSoTimeout(5000);
            client.connect("127.0.0.1", other.getLocalPort());
            try (Socket first = other.accept()) {
                client.reConnect();
                // This second accept succeeds only if `reConnect` dialled this same port rather
                // than `SellaRioClient2.port`.
                other.accept().close();
            }
        } finally {
            client.close();
        }
    }
}
