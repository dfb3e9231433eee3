/*
 * Extends the java_websocket client so the websocket module can create, connect, close, send on
 * and release a connection. create normalizes the address and wraps the sub-protocols; the
 * package-private methods are what the module calls. Every library callback is passed to at most
 * one WebSocketListener. Nothing reaches script code until setListener has installed one, and
 * release closes the socket and then drops the listener.
 */
package com.dorrobex.websocket;

import android.os.Build;

import com.dorrobex.a.buffer.V8Buffers;
import com.evdavex.io.PathUtils;
import com.evdavex.io.StringUtils;
import com.eclipsesource.v8.V8ArrayBuffer;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    private WebSocketListener listener;

    public static WebSocketClient create(String connectAddress, String[] protocols) {
        if (StringUtils.isEmpty(connectAddress)) {
            throw new NullPointerException("WebSocket url is null.");
        }

        // canIdn is true only below API 24 (Android N) and is handed to PathUtils.normalize along
        // with the parsed URI.
        boolean canIdn = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
        URI uri = PathUtils.normalize(URI.create(connectAddress), canIdn);
        SubProtocols p = new SubProtocols(protocols);
        return new WebSocketClient(uri, p);
    }

    WebSocketClient(URI serverUri, SubProtocols protocols) {

        super(serverUri, protocols);
    }

    void startConnect() throws Exception {
        super.connect();
    }

    final void disconnect(int code, String reason) throws Exception {
        // -1 is the caller's marker for "no code given"; it is replaced by 1000, the WebSocket
        // normal-closure code.
        if (code == -1) code = 1000;
        // Without a reason the code-only close overload is used, so a null reason is never passed
        // to the library.
        if (reason == null) super.close(code);
        else super.close(code, reason);
    }

    final void sendData(Object data) {
        // A null payload is dropped silently. Strings go out as text frames and V8ArrayBuffers are
        // copied to a byte array and sent as binary. Any other type throws.
        if (data == null) return;
        if (data instanceof String) {
            super.send((String) data);
        } else if (data instanceof V8ArrayBuffer) {
            super.send(V8Buffers.toBytes((V8ArrayBuffer) data));
        } else {
            throw new UnsupportedOperationException("unsupport data " + data);
        }

    }

    final void release() {
        // The listener is cleared after close is requested, so callbacks that arrive from then on
        // find it null and are not forwarded.
        super.close();
        clearListener();
    }

    final void clearListener(){
        this.listener = null;
    }

    final void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    public interface WebSocketListener {

        void onOpen();

        void onClose(int code, String reason, boolean remote);

        void onError(Exception exception);

        void onTextMessage(String text);

        void onBinaryMessage(ByteBuffer buffer);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Each callback reads the field once into a local, so a clearListener running on another
        // thread between the null check and the call cannot cause a NullPointerException.
        WebSocketListener l = listener;
        if (l != null) {
            l.onOpen();
        }
    }

    @Override
    public void onMessage(String message) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onTextMessage(message);
        }
    }

    @Override
    public void onMessage(ByteBuffer message) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onBinaryMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        WebSocketListener l = listener;
        if (l != null) {
            l.onError(ex);
        }
    }

    // SSL parameters are only passed on from API 24 up.
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters);
        }
    }
}
