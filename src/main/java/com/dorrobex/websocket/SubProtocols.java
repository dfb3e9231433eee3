package com.dorrobex.websocket;

/**
 * The handshake draft a script socket connects with: RFC 6455, offering the script's
 * sub-protocols in the order given.
 */
class SubProtocols extends com.evdavex.c.l.b.b {

    SubProtocols(String[] protocols) {
        super(protocols);
    }
}
