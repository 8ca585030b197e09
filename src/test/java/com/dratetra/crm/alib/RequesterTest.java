/*
 * Drives annotation-declared requesters against an in-process HTTP server that records the last
 * request's Authorization and Content-Type headers, raw query and body, and answers with the
 * static reply, or 500 with no body when reply is null. Async requesters go through run(), which
 * waits for the start, result and finish callbacks; the sync one is called directly. Together the
 * tests cover form and multipart encoding, a JSON field sent as headers, array replies wrapped
 * into a list field, the code 201 toast, and null results on failure.
 */
package com.dratetra.crm.alib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratetra.crm.alib.network.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

/** Annotation requesters against a local HTTP server (127.* bypasses the surefire proxy). */
@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    static final String URL = "http://127.0.0.1:38917/api";
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile.
     */
    static volatile String reply, auth, type, body, query;
    HttpServer server;

    @ARequestType(url = URL, type = "post")
    public static class Form extends ABaseAndroidRequester {
        @ARequestParam public String name = "a b&c";
        /**
         * This field's value is JSON of headers: it arrives as the Authorization header and stays
         * out of the form body.
         */
        @ARequestParam public String Authorization = "{\"Authorization\":\"Bearer t\"}";
        @ARequestResult public static class Res { public String code, detail; public int n; }
    }

    @ARequestType(url = URL, type = "post")
    public static class Upload extends ABaseAndroidRequester {
        @ARequestParam public String note = "n1";
        @ARequestParam public String pic;
        @ARequestResult public static class Res { public List<String> list; }
    }

    @ARequestType(url = URL)
    public static class Sync extends ABaseRequester {
        @ARequestParam public String q = "x y";
        @ARequestResult public static class Res { public List<String> list; }
    }

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 38917), 0);
        server.createContext("/", x -> {
            auth = x.getRequestHeaders().getFirst("Authorization");
            type = x.getRequestHeaders().getFirst("Content-Type");
            query = x.getRequestURI().getRawQuery();
            body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            byte[] b = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            // A length of -1 tells HttpServer that no body follows.
            x.sendResponseHeaders(reply == null ? 500 : 200, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs r asynchronously; checks the manager hears start then finish around the callback, gives the result. */
    private Object run(ABaseAndroidRequester r, String answer) throws Exception {
        reply = answer;
        List<Object> ev = new ArrayList<>();
        r.async(new IRequesterManagerCallback() {
            public void _networkStart(ABaseAndroidRequester q) { ev.add("start"); }
            public void _networkFinished(ABaseAndroidRequester q) { ev.add("finish"); }
        }, ev::add);
        // Up to 1000 rounds of 5 ms, about five seconds; idling the main looper each round lets
        // posted callbacks run.
        for (int i = 0; i < 1000 && ev.size() < 3; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The middle entry is whatever result arrived, null included, so only the order start,
        // result, finish is checked.
        assertEquals(Arrays.asList("start", ev.get(1), "finish"), ev);
        return ev.get(1);
    }

    @Test
    public void postsFormAndHeaderParsesObject() throws Exception {
        Form.Res res = (Form.Res) run(new Form(), "{\"code\":\"0\",\"n\":3}");
        assertEquals(3, res.n);
        // Form encoding turns the space into + and the & into %26.
        assertEquals("name=a+b%26c", body);
        assertTrue(type.startsWith("application/x-www-form-urlencoded"));
        assertEquals("Bearer t", auth);
    }

    @Test
    public void fileGoesMultipartArrayIsWrapped() throws Exception {
        File f = File.createTempFile("upload", ".txt");
        Files.writeString(f.toPath(), "filedata");
        Upload u = new Upload();
        u.pic = "file://" + f.getAbsolutePath();
        // The bare JSON array reply lands in Res.list.
        assertEquals(Arrays.asList("a", "b"), ((Upload.Res) run(u, "[\"a\",\"b\"]")).list);
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"note\"\r\n\r\nn1\r\n"));
        assertTrue(body.contains("name=\"pic\"; filename=\"" + f.getName() + "\""));
        assertTrue(body.contains("\r\n\r\nfiledata\r\n"));
    }

    @Test
    public void code201ToastsAndFailureGivesNull() throws Exception {
        // A 201 code toasts the detail text and still delivers the parsed result.
        Form.Res res = (Form.Res) run(new Form(), "{\"code\":\"201\",\"detail\":\"过期\"}");
        assertEquals("过期", ShadowToast.getTextOfLatestToast());
        assertEquals("201", res.code);
        assertNull(run(new Form(), null));
    }

    @Test
    public void syncRequesterGetsAndParses() {
        reply = "[\"a\"]";
        assertEquals(Arrays.asList("a"), ((Sync.Res) new Sync().syncObj()).list);
        assertEquals("q=x+y", query);
        reply = "{\"list\":[\"c\"]}";
        assertEquals(Arrays.asList("c"), ((Sync.Res) new Sync().syncObj()).list);
        Sync none = new Sync();
        none.q = null;
        // A null parameter is left out, so no query string is sent at all.
        assertEquals(Arrays.asList("c"), ((Sync.Res) none.syncObj()).list);
        assertNull(query);
        reply = null;
        // The 500 reply makes syncObj return null.
        assertNull(new Sync().syncObj());
    }
}
