package com.dorrobex.websocket;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The handshake draft a script socket connects with: RFC 6455, offering the script's
 * sub-protocols in the order given.
 */
class SubProtocols extends Draft_6455 {

    SubProtocols(String[] protocols) {
        // No extensions are offered; only sub-protocols are negotiated.
        super(Collections.<IExtension>emptyList(), offered(protocols));
    }

    /**
     * The sub-protocols offered to the server, in order of preference; with none, any answer is
     * accepted.
     */
    private static List<IProtocol> offered(String[] protocols) {
        List<IProtocol> list = new ArrayList<>();
        for (String protocol : protocols) {
            list.add(new Protocol(protocol));
        }
        if (list.isEmpty()) {
            // In Java-WebSocket an empty-named protocol accepts any server answer, so the
            // handshake isn't refused when the server names none.
            list.add(new Protocol(""));
        }
        return list;
    }
}
