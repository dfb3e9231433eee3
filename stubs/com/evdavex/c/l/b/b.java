/*
 * Stand-in for a minified copy of an outside library: the RFC 6455 WebSocket draft. The protocol
 * work is Java-WebSocket's Draft_6455; a(request) and c() are its client-handshake and copy hooks
 * under the minified names, so subclasses can add headers and keep their state in copies.
 */
package com.evdavex.c.l.b;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b extends Draft_6455 implements a {

    private final String[] protocols;

    /**
     * The sub-protocols offered to the server, in order of preference; with none, any answer is
     * accepted.
     */
    public b(String... protocols) {
        super(Collections.<IExtension>emptyList(), offered(protocols));
        this.protocols = protocols;
    }

    private static List<IProtocol> offered(String[] protocols) {
        List<IProtocol> list = new ArrayList<>();
        for (String protocol : protocols) {
            list.add(new Protocol(protocol));
        }
        if (list.isEmpty()) {
            list.add(new Protocol(""));
        }
        return list;
    }

    public com.evdavex.c.l.g.b a(com.evdavex.c.l.g.b request) {
        super.postProcessHandshakeRequestAsClient(request.a);
        return request;
    }

    @Override
    public ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder request) {
        return a(new com.evdavex.c.l.g.b(request)).a;
    }

    @Override
    public a c() {
        return new b(protocols);
    }

    @Override
    public Draft copyInstance() {
        return (Draft) c();
    }
}
