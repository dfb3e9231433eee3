/*
 * Stand-in for a minified copy of an outside library: a WebSocket frame, wrapping the
 * Java-WebSocket frame.
 */
package com.evdavex.c.l.f;

import org.java_websocket.framing.Framedata;

public final class f {

    public final Framedata a;

    public f(Framedata a) {
        this.a = a;
    }
}
