/*
 * Stand-in for a minified copy of an outside library: the WebSocket connection handed to the
 * ping and pong callbacks, wrapping the Java-WebSocket connection.
 */
package com.evdavex.c.l;

import org.java_websocket.WebSocket;

public final class b_2 {

    public final WebSocket a;

    public b_2(WebSocket a) {
        this.a = a;
    }
}
