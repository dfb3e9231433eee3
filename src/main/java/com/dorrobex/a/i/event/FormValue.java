package com.dorrobex.a.i.event;

/**
 * One field of a form as submit sends it.
 */
public class FormValue {

    public final String name;

    /**
     * Untyped so fields of any kind share one shape.
     */
    public final Object value;

    public FormValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
