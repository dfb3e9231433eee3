package com.dorrobex.a.i.event;

import com.dorrobex.a.buffer.ArgMap;

/**
 * The payload of an event raised by a non-view module.
 */
public class EventArgs extends ArgMap {

    /**
     * Fixed so serialized payloads stay compatible when the class changes.
     */
    private static final long serialVersionUID = -5300915530734521307L;
}
