/*
 * Stand-in for a minified copy of an outside library: the WebSocket client base class, kept under
 * its minified names. The socket work is handed to org.java-websocket:Java-WebSocket.
 */
package com.evdavex.c.l.a;

import com.evdavex.c.l.b_2;
import com.evdavex.c.l.f.f;
import com.evdavex.c.l.g.h;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

/**
 * WebSocket client: j() connects, b(String) and a(byte[]) send, a(int), c(int, String) and k()
 * close. The library's callbacks arrive, on its threads, as a(h) open, a(String) and a(ByteBuffer)
 * messages, a(int, String, boolean) close, a(Exception) error, b(b_2, f) ping and a(b_2, f) pong.
 */
public abstract class b {

    private final Socket socket;

    public b(URI serverUri, com.evdavex.c.l.b.b draft) {
        socket = new Socket(serverUri, draft);
    }

    public abstract void a(h handshake);

    public abstract void a(String message);

    public abstract void a(int code, String reason, boolean remote);

    public abstract void a(Exception ex);

    /**
     * Binary messages are dropped unless a subclass takes them.
     */
    public void a(ByteBuffer message) {
    }

    /**
     * Answers a ping with a pong carrying the same payload.
     */
    public void b(b_2 conn, f frame) {
        conn.a.sendFrame(new PongFrame((PingFrame) frame.a));
    }

    /**
     * A pong needs no answer.
     */
    public void a(b_2 conn, f frame) {
    }

    /**
     * By default the server's host name is checked against its certificate.
     */
    protected void a(SSLParameters sslParameters) {
        socket.defaultSslParameters(sslParameters);
    }

    public void j() {
        socket.connect();
    }

    public void b(String text) {
        socket.send(text);
    }

    public void a(byte[] data) {
        socket.send(data);
    }

    public void a(int code) {
        socket.close(code);
    }

    public void c(int code, String reason) {
        socket.close(code, reason);
    }

    public void k() {
        socket.close();
    }

    public URI i() {
        return socket.getURI();
    }

    private final class Socket extends WebSocketClient {

        Socket(URI serverUri, com.evdavex.c.l.b.b draft) {
            super(serverUri, draft);
        }

        void defaultSslParameters(SSLParameters sslParameters) {
            super.onSetSSLParameters(sslParameters);
        }

        @Override
        protected void onSetSSLParameters(SSLParameters sslParameters) {
            b.this.a(sslParameters);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            b.this.a(new h());
        }

        @Override
        public void onMessage(String message) {
            b.this.a(message);
        }

        @Override
        public void onMessage(ByteBuffer message) {
            b.this.a(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            b.this.a(code, reason, remote);
        }

        @Override
        public void onError(Exception ex) {
            b.this.a(ex);
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata frame) {
            b.this.b(new b_2(conn), new f(frame));
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata frame) {
            b.this.a(new b_2(conn), new f(frame));
        }
    }
}
