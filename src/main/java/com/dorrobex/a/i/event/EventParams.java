package com.dorrobex.a.i.event;

import com.dorrobex.a.buffer.ArgMap;
import com.dorrobex.core.node.EventDetail;

/**
 * The payload of a native event sent to the script's listener.
 */
public class EventParams extends ArgMap {

    /**
     * Fixed so serialized payloads stay compatible.
     */
    private static final long serialVersionUID = 2617466305546427613L;

    /** The node the event comes from, sent as "detail". */
    public void setDetail(EventDetail detail) {
        put("detail", detail);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * Takes a boxed value, so null can be passed, unlike putInt.
     */
    public void putValue(String key, Integer value) {
        put(key, value);
    }
}
