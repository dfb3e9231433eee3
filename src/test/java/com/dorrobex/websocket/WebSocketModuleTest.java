/*
 * Runs a java_websocket server on loopback at a free port before each test and stops it after. In
 * the first test the script sends 'hello' from its $open handler and closes with code 4001 and
 * reason 'bye' from its $message handler, so the server's echo and then the close both reach the
 * console. The second test stops the server before the page is built and expects $error and then
 * an unclean $close.
 */
package com.dorrobex.websocket;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The script's "$websocket" object against a server on loopback: text goes out once the socket
 * opens, the server's answer comes back to the script as "$message", and the script's close
 * comes back as "$close" with its code and reason.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /**
     * Made anew for each test by startServer and stopped by stopServer.
     */
    private WebSocketServer server;

    @Before
    public void startServer() throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which the tests read back with getPort.
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // Answers each text with an 'echo:' prefix, which the first test looks for.
                conn.send("echo:" + message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                // Releases startServer's wait once the server is listening.
                started.countDown();
            }
        };
        // Address reuse lets a port still in a closing state be bound again.
        server.setReuseAddr(true);
        server.start();
        // start runs the server on its own thread, so the test waits up to five seconds for
        // onStart and fails if it never comes.
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    @After
    public void stopServer() throws InterruptedException {
        // Waits up to 1000 ms for the server to shut down.
        server.stop(1000);
    }

    @Test
    public void textSentOnOpenComesBackAsMessageThenTheScriptCloses() throws Exception {
        ScriptPage page = new ScriptPage(
                "handlers['ws $open'] = function() { native_hooks.call('ws', 'send', {data: 'hello'}); };\n"
                + "handlers['ws $message'] = function() { native_hooks.call('ws', 'close', {code: 4001, reason: 'bye'}); };\n"
                + "native_hooks.create('ws', '$websocket', {url: 'ws://127.0.0.1:" + server.getPort() + "/'});\n"
                + "native_hooks.listen('ws', '$open', true);\n"
                + "native_hooks.listen('ws', '$message', true);\n"
                + "native_hooks.listen('ws', '$close', true);\n");

        String message = page.await("event ws $message");
        assertTrue(message, message.contains("\"data\":\"echo:hello\""));
        String close = page.await("event ws $close");
        assertTrue(close, close.contains("\"code\":4001") && close.contains("\"reason\":\"bye\""));
    }

    @Test
    public void unreachableServerIsReportedAsErrorAndClose() throws Exception {
        // The port is kept and the server stopped, so nothing listens there when the script's
        // socket connects.
        int port = server.getPort();
        server.stop(1000);
        ScriptPage page = new ScriptPage(
                "native_hooks.create('ws', '$websocket', {url: 'ws://127.0.0.1:" + port + "/'});\n"
                + "native_hooks.listen('ws', '$error', true);\n"
                + "native_hooks.listen('ws', '$close', true);\n");

        page.await("event ws $error");
        String close = page.await("event ws $close");
        // wasClean false marks a close reached without a completed closing handshake.
        assertTrue(close, close.contains("\"wasClean\":false"));
    }
}
