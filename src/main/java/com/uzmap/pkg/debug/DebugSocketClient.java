/*
 * Wraps a Java-WebSocket client for the debug connection. Each lifecycle callback logs through
 * LoaderUtils and then forwards to one optional DebugSocketListener, so callers register with
 * setListener instead of subclassing. The handshake is a DebugHandshake draft that adds a Cookie
 * header carrying the loader flag and the app id to the upgrade request.
 */
package com.uzmap.pkg.debug;

import android.os.Build;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import javax.net.ssl.SSLParameters;

public class DebugSocketClient extends org.java_websocket.client.WebSocketClient {

    /**
     * Uses the no-argument DebugHandshake, so customLoader is false and appId is null. The cookie
     * sent is then cusloader=false; appid=null, because StringBuffer appends a null String as the
     * text null.
     */
    public DebugSocketClient(URI serverURI) {
        super(serverURI, new DebugHandshake());
    }
    
    private void dispatchMessage(String message) {
        if (mDebugListener != null) {
            mDebugListener.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LoaderUtils.log(" @@@@@@@@@@@@@ DebugSocketClient onClose");
        if (mDebugListener != null) {
            mDebugListener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LoaderUtils.log(" @@@@@@@@@@@@@ DebugSocketClient ------ onOpen");
        if (mDebugListener != null) {
            mDebugListener.onOpen();
        }
    }

    /**
     * Single listener slot that setListener overwrites. Every callback checks it for null, so
     * events arriving with no listener are only logged.
     */
    private DebugSocketListener mDebugListener;

    public interface DebugSocketListener {
        void onOpen();

        void onClose(int code, String reason, boolean remote);

        void onError(Exception ex);
        
        void onMessage(String message);
    }

    public void setListener(DebugSocketListener listener) {
        this.mDebugListener = listener;
    }

    @Override
    public void onError(Exception ex) {
        LoaderUtils.log(" @@@@@@@@@@@@@ DebugSocketClient ------ onError\n" + ex);
        if (mDebugListener != null) {
            mDebugListener.onError(ex);
        }
    }

    @Override
    public void onMessage(String message) {
        LoaderUtils.log(" @@@@@@@@@@@@@ DebugSocketClient ------ onMessage: " + message);
        dispatchMessage(message);
    }
    
    // SSL parameters are only applied from API 24 on
    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.onSetSSLParameters(sslParameters);
        }
    }
    
    @Override
    public String toString() {
        // Falls back to the default Object string only when no URI is set.
        return getURI() != null ? getURI().toString() : super.toString();
    }
    
    /**
     * Draft_6455 subclass holding the two cookie values. Neither constructor nor any method
     * changes them after construction.
     */
    static class DebugHandshake extends Draft_6455 {
        
        private boolean customLoader;
        private String appId;
        
        public DebugHandshake() {
        }
        
        public DebugHandshake(boolean customLoader, String appId) {
            this.customLoader = customLoader;
            this.appId = appId;
        }
        
        /**
         * Produces cusloader=<flag>; appid=<id>. For example, customLoader true and appId A1 give
         * cusloader=true; appid=A1.
         */
        private String buildCookie() {
            StringBuffer builder = new StringBuffer();
            builder.append("cusloader").append("=").append(customLoader);
            builder.append("; ");
            builder.append("appid").append("=").append(appId);
            return builder.toString();
        }
        
        // adds the loader cookie to the client handshake
        @Override
        public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
            // The base draft writes its standard upgrade headers first, and the Cookie header is
            // added to the same request afterwards.
            super.postProcessHandshakeRequestAsClient(request);
            request.put("Cookie", buildCookie());
            return request;
        }
        
        @Override
        public Draft copyInstance() {
            // Returns a new DebugHandshake with the same flag and id. A copy made by the library
            // therefore still sends the cookie, instead of being a plain Draft_6455 without it.
            return newHandshake();
        }

        public DebugHandshake newHandshake() {
            return new DebugHandshake(this.customLoader, this.appId);
        }
    }
}
