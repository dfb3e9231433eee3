/*
 * Event argument map type that pins serialVersionUID for Java serialization.
 */
package com.dorrobex.a.i.event;

import com.dorrobex.a.buffer.ArgMap;

public class SerializedEvent extends ArgMap {
    private static final long serialVersionUID = -1473135592246146427L;
}
