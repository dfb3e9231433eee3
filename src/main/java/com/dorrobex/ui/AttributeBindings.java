package com.dorrobex.ui;

import java.util.LinkedHashMap;

/**
 * The "$bind" attributes of a template view: attribute name to data path, with the view's node
 * type, so bound data can be applied through the type's module.
 */
public class AttributeBindings extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = -3520944337787916530L;

    private final String type;

    public AttributeBindings(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Binding an attribute again replaces its path but keeps the attribute's first place in
     * iteration order.
     */
    public void addBinding(String attribute, String path) {
        put(attribute, path);
    }
}
