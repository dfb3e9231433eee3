/*
 * Stand-in for a minified copy of an outside library: the WebSocket draft (protocol version) type,
 * whose c() gives a fresh copy for each connection.
 */
package com.evdavex.c.l.b;

public interface a {

    a c();
}
