/*
 * Tests the speech-recognition module through the same page bridge, against a loopback server that
 * receives recognition requests. That server's URL goes into a system property before the activity
 * is built, and stop() clears it. Each test calls init, optionally addEventListener, and then
 * recognize on a 1234-byte file. It reads answers either straight from the last evaluated script
 * or through the shared answerTo poller, which CoreModuleTest uses as well.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.FreshStart;
import com.uzmap.pkg.uzcore.WindowLayout;
import com.uzmap.pkg.uzcore.script.ApiScript;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speech module as a web page calls it through the module bridge: the audio file goes to the
 * recognition server the setting names, and the server's answer comes back to the page's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashFileRecognizeTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    private HttpServer server;
    private WebView root;
    private ShadowWebView page;
    private File audio;

    @Before
    public void start() throws Exception {
        // The server answers with what it received: the byte count and the engine model asked for.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/asr", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String query = exchange.getRequestURI().getQuery();
            // A request is accepted only if its query holds both appid 1250 and engine type 8k_zh;
            // anything else gets a 400 with code 4002.
            boolean ok = query.contains("appid=1250") && query.contains("engine_type=8k_zh");
            String answer = ok
                    ? "{\"code\":0,\"flash_result\":[{\"text\":\"" + body.length + " bytes\"}]}"
                    : "{\"code\":4002,\"message\":\"bad request\"}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The recognizer is given this URL through its property, so requests go to the local
        // server.
        System.setProperty(QCloudFlashRecognizer.URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/asr");

        EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        root = (WebView) activity.getWindowHost().getFrame(WindowLayout.ROOT);
        page = shadowOf(root);
        audio = new File(activity.getFilesDir(), "note.mp3");
        // Only the byte count matters to the server, so 1234 zero bytes are enough.
        Files.write(audio.toPath(), new byte[1234]);
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(QCloudFlashRecognizer.URL_PROPERTY);
    }

    private UzModuleBridge.Bridge bridge() {
        return (UzModuleBridge.Bridge) page.getJavascriptInterface(ApiScript.getApiObjectName());
    }

    private void call(String method, String arg, int cbId) {
        bridge().invoke("txFlashFileRecognize", method, "{\"arg\":" + arg + ",\"cbId\":" + cbId + "}");
    }

    private String answerTo(int cbId) throws InterruptedException {
        return answerTo(page, cbId);
    }

    /** Runs the main looper until the page has been answered on the callback, or fails. */
    static String answerTo(ShadowWebView page, int cbId) throws InterruptedException {
        // The trailing comma keeps callback 5 from matching a script for callback 50.
        String prefix = "_api$cb_.on(" + cbId + ",";
        // Up to 500 rounds of idling the main looper plus a 10 ms sleep. The sleep gives work on
        // other threads, such as the server round trip, time to reach the page.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String last = page.getLastEvaluatedJavascript();
            if (last != null && last.startsWith(prefix)) {
                return last;
            }
            Thread.sleep(10);
        }
        // The failure message includes the last script, to show what the page received instead.
        throw new AssertionError("no answer on callback " + cbId + ": " + page.getLastEvaluatedJavascript());
    }

    @Test
    public void recognizedTextOfTheFileReachesThePageListener() throws Exception {
        call("init", "{\"appid\":\"1250\",\"secretId\":\"id\",\"secretKey\":\"key\"}", 0);
        call("addEventListener", "{}", 5);
        call("recognize", "{\"path\":\"" + audio.getAbsolutePath() + "\",\"engineModelType\":\"8k_zh\"}", 6);

        // The call's own answer is its last; the listener keeps its callback for the next event.
        String answer = page.getLastEvaluatedJavascript();
        // The recognize call must answer at once with a requestId, before the server replies.
        assertTrue(answer, answer.contains("\"requestId\"") && answer.endsWith(",null,true);"));
        String event = answerTo(5);
        assertTrue(event, event.contains("\"eventType\":\"didRecognizeSuccess\"") && event.endsWith(",null,false);"));
        // The count proves that the whole file reached the server.
        assertTrue(event, event.contains("\"text\":\"1234 bytes\""));
    }

    @Test
    public void refusedRequestReachesThePageListenerAsAnError() throws Exception {
        call("init", "{\"appid\":\"9\",\"secretId\":\"id\",\"secretKey\":\"key\"}", 0);
        call("addEventListener", "{}", 5);
        // Appid 9 and no engine model fail the server's query check, so the listener gets a
        // didRecognizeError event carrying the server's message.
        call("recognize", "{\"path\":\"" + audio.getAbsolutePath() + "\"}", 6);

        String event = answerTo(5);
        assertTrue(event, event.contains("\"eventType\":\"didRecognizeError\""));
        assertTrue(event, event.contains("bad request"));
    }

    @Test
    public void aMissingFileIsAnsweredWithAnError() throws Exception {
        call("init", "{\"appid\":\"1250\",\"secretId\":\"id\",\"secretKey\":\"key\"}", 0);
        File missing = new File(audio.getParentFile(), "gone.mp3");
        // The last script is read without polling, so the error for the missing file must already
        // be written by the time invoke returns.
        call("recognize", "{\"path\":\"" + missing.getAbsolutePath() + "\"}", 6);

        String answer = String.valueOf(page.getLastEvaluatedJavascript());
        // The shape expected is callback 6, a null result, an error object starting with msg, then
        // true.
        assertTrue(answer, answer.startsWith("_api$cb_.on(6,null,{\"msg\":") && answer.endsWith("},true);"));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies 4096-byte chunks until read reports end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
