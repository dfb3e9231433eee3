package com.dorrobex.ui;

import com.dorrobex.core.node.EventDetail;
import com.dorrobex.engine.StyleMap;

import java.util.HashMap;
import java.util.Map;

/**
 * What a component's view carries for the page: its id (also the scope its style rules are looked
 * up in), the name it is found by, its data- attributes and its template attributes.
 */
public class ComponentTag {

    private final Map<String, Object> dataset = new HashMap<String, Object>();

    private String id;

    private String name;

    private StyleMap attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return id;
    }

    /** A data- attribute, without its prefix. */
    public void put(String key, Object value) {
        dataset.put(key, value);
    }

    public void setAttributes(StyleMap attributes) {
        this.attributes = attributes;
    }

    /** Takes the name the view is found by (its "name" style), replacing any earlier one. */
    public void setName(String name) {
        this.name = name;
    }

    public boolean hasBinding(String name) {
        // A null name never matches, even while the tag has no name set.
        return name != null && name.equals(this.name);
    }

    /** The node as events describe it; the template's id wins over the tag's. */
    public EventDetail getDetail() {
        // With no attributes set, or no "id" among them, the tag's own id is used, which may still
        // be null.
        String nodeId = attributes != null && attributes.getString("id") != null ? attributes.getString("id") : id;
        // The dataset is copied into the detail, so later put calls leave an already built detail
        // unchanged.
        return new EventDetail(nodeId, new HashMap<String, Object>(dataset));
    }
}
