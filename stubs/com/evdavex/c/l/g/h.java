/*
 * Stand-in for a minified copy of an outside library: the server's handshake answer handed to
 * the open callback, wrapping the Java-WebSocket one.
 */
package com.evdavex.c.l.g;

import org.java_websocket.handshake.ServerHandshake;

public final class h {

    public final ServerHandshake a;

    public h(ServerHandshake a) {
        this.a = a;
    }
}
