/*
 * Stand-in for a minified copy of an outside library: the server's handshake answer handed to
 * the open callback, which reads nothing from it.
 */
package com.evdavex.c.l.g;

public final class h {
}
