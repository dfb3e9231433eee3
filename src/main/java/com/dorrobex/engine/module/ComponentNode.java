package com.dorrobex.engine.module;

import com.dorrobex.engine.StyleMap;

/**
 * The attribute binder of a component type: applies the attributes that are not styles, and
 * answers the script's property reads.
 */
public interface ComponentNode<T> {

    /**
     * Called with the attributes to apply to the target.
     */
    void update(T target, StyleMap attributes);

    /** Null when the binder does not know the name. */
    Object getValue(T target, String name);
}
