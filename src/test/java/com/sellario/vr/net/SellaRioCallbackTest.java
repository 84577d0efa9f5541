/*
 * Checks the callback's cache handling through OkGo against the stub backend. The first request
 * has nothing cached and yields success then after. The second yields the cached body, then after,
 * with the equal network body dropped. Once the backend data changes, the third yields the cached
 * body first and then the new network body.
 */
package com.sellario.vr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.sellario.Waiting;
import com.sellario.stubs.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SellaRioCallbackTest {

    @Rule
    public final BackendServer backend = new BackendServer();

    /** Requests the QQ groups the way the screens do and gives the callbacks in order. */
    private List<String> request() throws Exception {
        // Copy-on-write because the callbacks can run off the test thread while it polls the list.
        final List<String> events = new CopyOnWriteArrayList<>();
        OkGo.get("http://app.vrstream.example/app/qqgroup").params(new HttpParams()).execute(new SellaRioCallback() {
            public void Success(String s, Call call, Response response) {
                events.add("success " + s);
            }

            public void CacheSuccess(String s, Call call) {
                events.add("cache " + s);
            }

            public void Error(Call call, Response response, Exception e) {
                events.add("error");
            }

            public void After(String s, Exception e) {
                events.add("after");
            }

            public void CacheError(Call call, Exception e) {
                events.add("cache error");
            }
        });
        // After is the last hook for a request, so its arrival means every event for this call is
        // recorded.
        Waiting.until(() -> events.contains("after"));
        return events;
    }

    @Test
    public void theCachedBodyComesFirstAndAnEqualNetworkBodyIsDropped() throws Exception {
        List<String> first = request();
        // Exactly two events, "success ..." and "after", since nothing was cached yet.
        assertEquals(2, first.size());
        assertTrue(first.get(0).startsWith("success {\"code\":0"));
        String body = first.get(0).substring("success ".length());

        List<String> second = request();
        // Again two events: the cached body and "after", with no success because the network body
        // equals the cache.
        assertEquals(2, second.size());
        assertEquals("cache " + body, second.get(0));

        JsonObject group = new JsonObject();
        group.addProperty("status", 0);
        group.addProperty("number", "1");
        // Adding a group changes the network body, so it is no longer dropped on the third
        // request.
        backend.data("qqgroup").getAsJsonArray().add(group);
        List<String> third = request();
        assertEquals("cache " + body, third.get(0));
        assertTrue(third.get(1).startsWith("success ") && third.get(1).contains("\"number\":\"1\""));
    }
}
