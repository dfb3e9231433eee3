/*
 * Stand-in for a minified copy of an outside library: the client's handshake request, wrapping
 * the Java-WebSocket builder; a(name, value) sets a header.
 */
package com.evdavex.c.l.g;

import org.java_websocket.handshake.ClientHandshakeBuilder;

public final class b {

    public final ClientHandshakeBuilder a;

    public b(ClientHandshakeBuilder a) {
        this.a = a;
    }

    public void a(String name, String value) {
        a.put(name, value);
    }
}
