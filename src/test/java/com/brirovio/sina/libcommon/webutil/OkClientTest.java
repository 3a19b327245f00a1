/*
 * Runs a local HTTP server on a free loopback port. Its /echo handler answers with JSON holding
 * the method, raw query and body it received. Form requests are sent through IHttpClient, and the
 * test checks what arrived and that callbacks run on the main thread. The request helper waits by
 * pumping the main looper until a callback lands. A second test sends to port 1 to check the error
 * path.
 */
package com.brirovio.sina.libcommon.webutil;

import android.os.Looper;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkClientTest {
    private HttpServer server;
    private String url;

    /** What the local server answers: the request it was sent. */
    public static class Echo {
        String method;
        String query;
        String body;
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back into url after start. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the request body in 1 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Echo echo = new Echo();
            echo.method = exchange.getRequestMethod();
            echo.query = exchange.getRequestURI().getRawQuery();
            echo.body = body.toString("UTF-8");
            // Gson writes the Echo fields under their own names, which is what the client's parse
            // reads back.
            byte[] answer = new com.google.gson.Gson().toJson(echo).getBytes("UTF-8");
            // Sending the exact length tells the client where the answer body ends.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<Echo> request(boolean post) throws Exception {
        final List<Echo> got = new ArrayList<>();
        // "a b" shows how a space is encoded for each method, and 3 shows that a number is sent as
        // text.
        IHttpClient client = IHttpClient.create().url(url).add("name", "a b").add("n", 3);
        if (post) {
            client.post();
        }
        client.setListner(new BaseHttpCallBack<Echo>() {
            @Override
            public Echo parse(String json) {
                return GsonTools.parseData(json, Echo.class);
            }

            @Override
            public void onData(Echo data) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got.add(data);
            }
        }).request();
        // onData runs on the main looper, so pumping it is what lets the callback run. Returning
        // straight after request would hand back an empty list.
        MainLooper.runUntil(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void sendsFormsAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        Echo post = request(true).get(0);
        assertEquals("POST", post.method);
        // The POST form body encodes the space as %20.
        assertEquals("name=a%20b&n=3", post.body);

        Echo get = request(false).get(0);
        assertEquals("GET", get.method);
        // The GET query encodes the space as +, and continues after "&&", hence startsWith. The
        // message argument prints the actual query if the check fails.
        assertTrue(get.query, get.query.startsWith("name=a+b&n=3&&"));
    }

    @Test
    public void aFailedRequestReachesOnErrorOnTheMainThread() throws Exception {
        // Released before any request, as a screen closed early does.
        new OkClient().release();
        final List<String> got = new ArrayList<>();
        // Nothing is expected to answer on port 1 of the loopback address, so the request should
        // fail.
        IHttpClient.create().url("http://127.0.0.1:1/echo").add("n", 3).setListner(new BaseHttpCallBack<Echo>() {
            @Override
            public Echo parse(String json) {
                return null;
            }

            @Override
            public void onData(Echo data) {
                got.add("data");
            }

            @Override
            public void onError(String error) {
                // Records a different string instead of asserting inside the callback, so a wrong
                // thread shows up in the test's own assertion.
                got.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread");
            }
        }).request();
        MainLooper.runUntil(() -> !got.isEmpty());
        assertEquals("error", got.get(0));
    }
}
