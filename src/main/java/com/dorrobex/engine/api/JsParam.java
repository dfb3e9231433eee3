package com.dorrobex.engine.api;

import com.dorrobex.engine.StyleMap;

import org.json.JSONObject;

/**
 * The keyed values a page script hands to the host with a native call.
 */
public class JsParam {

    private final StyleMap values;

    public JsParam(StyleMap values) {
        this.values = values != null ? values : new StyleMap();
    }

    public JSONObject toJson() {
        return (JSONObject) JSONObject.wrap(StyleMap.unwrap(values));
    }

    public String asString() {
        return toJson().toString();
    }
}
