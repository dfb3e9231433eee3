package com.evdavex.c.l.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdavex.c.l.g.h;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WebSocketClientBaseTest {

    /** Loopback server: echoes text and bytes, pings each client and records what it saw. */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private WebSocketServer server;

    /** Client that records its callbacks as lines. */
    private static class Client extends b {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        Client(URI uri, com.evdavex.c.l.b.b draft) {
            super(uri, draft);
        }

        @Override
        public void a(h handshake) {
            events.add("open " + handshake.a.getFieldValue("Sec-WebSocket-Protocol"));
        }

        @Override
        public void a(String message) {
            events.add("text " + message);
        }

        @Override
        public void a(ByteBuffer message) {
            events.add("bytes " + message.remaining());
        }

        @Override
        public void a(int code, String reason, boolean remote) {
            events.add("close " + code + " " + reason);
        }

        @Override
        public void a(Exception ex) {
            events.add("error");
        }
    }

    /** Draft that adds a cookie in its handshake hook, as the debug client's does. */
    private static class CookieDraft extends com.evdavex.c.l.b.b {
        CookieDraft() {
            super("chat");
        }

        @Override
        public com.evdavex.c.l.g.b a(com.evdavex.c.l.g.b request) {
            super.a(request);
            request.a("Cookie", "appid=A1");
            return request;
        }

        @Override
        public com.evdavex.c.l.b.a c() {
            return new CookieDraft();
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0),
                Collections.singletonList(new Draft_6455(Collections.emptyList(),
                        Collections.singletonList(new Protocol("chat"))))) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                seen.add("cookie " + handshake.getFieldValue("Cookie"));
                conn.sendPing();
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send("echo " + message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                byte[] copy = new byte[message.remaining()];
                message.get(copy);
                conn.send(copy);
            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {
                seen.add("pong");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                seen.add("closed " + code + " " + reason);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
    }

    @After
    public void stopServer() throws Exception {
        server.stop(1000);
    }

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        String line = queue.poll(10, TimeUnit.SECONDS);
        return line == null ? "timeout" : line;
    }

    @Test
    public void talksToTheServerThroughTheMinifiedCalls() throws Exception {
        Client client = new Client(URI.create("ws://127.0.0.1:" + server.getPort() + "/"), new CookieDraft());
        client.j();
        assertEquals("open chat", next(client.events));
        assertEquals("cookie appid=A1", next(seen));
        // The server's ping is answered by the client base's default ping hook.
        assertEquals("pong", next(seen));

        client.b("hi");
        assertEquals("text echo hi", next(client.events));
        client.a(new byte[] {1, 2, 3});
        assertEquals("bytes 3", next(client.events));

        client.c(4001, "bye");
        assertEquals("closed 4001 bye", next(seen));
        assertEquals("close 4001 bye", next(client.events));
    }

    @Test
    public void refusedConnectionReportsErrorThenClose() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Client client = new Client(URI.create("ws://127.0.0.1:" + port + "/"), new com.evdavex.c.l.b.b());
        client.j();
        assertEquals("error", next(client.events));
        assertTrue(next(client.events).startsWith("close "));
    }
}
