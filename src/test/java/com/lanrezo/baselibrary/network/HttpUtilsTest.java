/*
 * Runs HttpUtils calls against a local JDK HttpServer on a free port and inspects what arrived:
 * the query, the body and the Cookie and Authorization headers. It also checks how both callback
 * kinds react to session codes and to a body that is not JSON. call turns either callback into a
 * returned body by waiting on the main looper.
 */
package com.lanrezo.baselibrary.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.crypto.hash.DigestUtils;
import com.lanrezo.TestSupport;
import com.lanrezo.baselibrary.MyApplication;
import com.lanrezo.baselibrary.commom.AppConfig;
import com.lanrezo.baselibrary.utils.SpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    /**
     * Every request gets this body until a test changes it.
     */
    private String url, answer = "{}";
    /**
     * volatile because the server thread writes these fields and the test thread polls them inside
     * idleUntil.
     */
    private volatile HttpExchange seen;
    private volatile String seenBody;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seenBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            // Set last, after seenBody and the reply, so a test that sees it non-null finds the
            // body already recorded.
            seen = ex;
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    @After
    public void shut() { server.stop(0); }

    @Test
    public void postJsonWithParamsSendsEntityQueryAndSignedHeaders() {
        SpUtils.put(MyApplication.getContext(), "sessionId", "SID1");
        SpUtils.put(MyApplication.getContext(), "token", "tok1");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        HttpUtils.postJsonWithParams(true, url, Map.of("title", "t"), params, new StringCallback() {
            public void onError(IOException e) {}
            public void onSuccess(String r) {}
        });
        TestSupport.idleUntil(() -> seen != null);
        // LinkedHashMap keeps a before b, so the order of the query is fixed for this comparison.
        assertEquals("a=1&b=2", seen.getRequestURI().getRawQuery());
        assertEquals("{\"title\":\"t\"}", seenBody);
        assertEquals("JSESSIONID=SID1", seen.getRequestHeaders().getFirst("Cookie"));
        // The header has three colon-separated parts; for a first part P and token tok1, the
        // second part must equal DigestUtils.sign(tokenKey + "tok1" + P).
        String[] auth = seen.getRequestHeaders().getFirst("Authorization").split(":");
        assertEquals("tok1", auth[2]);
        assertEquals(DigestUtils.sign(AppConfig.tokenKey + "tok1" + auth[0]), auth[1]);

        // Cleared so that the wait below sees only the second request.
        seen = null;
        // With false, no Authorization header is sent, and null params give no query string at
        // all.
        HttpUtils.postJsonWithParams(false, url, Map.of(), null, new StringCallback() {
            public void onError(IOException e) {}
            public void onSuccess(String r) {}
        });
        TestSupport.idleUntil(() -> seen != null);
        assertNull(seen.getRequestURI().getRawQuery());
        assertNull(seen.getRequestHeaders().getFirst("Authorization"));
    }

    @Test
    public void sessionCodesBroadcastForBothCallbacks() throws Exception {
        Application app = MyApplication.getInstance();
        List<String> ordered = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            // Records whether each LOGIN2 arrival was sent as an ordered broadcast.
            public void onReceive(Context c, Intent i) { ordered.add(isOrderedBroadcast() + ""); }
        }, new IntentFilter("com.lanrezo.ppread.action.broadcast.LOGIN2"));
        for (int json = 0; json < 2; json++) {
            answer = "{\"code\":-1001,\"message\":\"登录失效\",\"data\":null}";
            // The callback receives JSON whose message is "-1001", not the server's text.
            assertEquals("-1001", new JSONObject(call(json == 1)).getString("message"));
            TestSupport.idleUntil(() -> !ordered.isEmpty());
            assertEquals("true", ordered.remove(0));
            for (String code : new String[]{"-500", "-600"}) {
                answer = "{\"code\":" + code + ",\"message\":\"tip" + code + "\"}";
                assertEquals(answer, call(json == 1));
                // registerReceiver with a null receiver returns the current sticky intent for the
                // filter without registering anything.
                Intent sticky = app.registerReceiver(null, new IntentFilter("com.lanrezo.ppread.action.broadcast.LOGOUT"));
                assertEquals("tip" + code, sticky.getStringExtra("errorTip"));
                // Removed so the next code's check cannot read this one's intent.
                app.removeStickyBroadcast(sticky);
            }
        }
    }

    @Test
    public void aBodyThatIsNotJsonReachesOnSuccessUnchanged() {
        // A gateway page goes to onSuccess unchanged, not to onError.
        answer = "<html>502 Bad Gateway</html>";
        assertEquals(answer, call(false));
    }

    /** Sends a GET through the app's getWithAuth with a ResultCallback or a JsonResultCallback; gives the body handed on. */
    private String call(boolean json) {
        AtomicReference<String> got = new AtomicReference<>();
        if (json) {
            // JsonResultCallback needs only onSuccess with a request id, while ResultCallback also
            // needs onError; the same getWithAuth drives both.
            HttpUtils.getWithAuth(false, url, null, new JsonResultCallback() {
                public void onSuccess(String r, int id) { got.set(r); }
            });
        } else {
            HttpUtils.getWithAuth(false, url, null, new ResultCallback() {
                public void onError(IOException e) {}
                public void onSuccess(String r) { got.set(r); }
            });
        }
        // If neither callback fires, idleUntil fails after 10 s.
        TestSupport.idleUntil(() -> got.get() != null);
        return got.get();
    }
}
