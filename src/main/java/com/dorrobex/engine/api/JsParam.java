package com.dorrobex.engine.api;

import com.dorrobex.engine.StyleMap;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyed values a page script hands to the host with a native call.
 */
public class JsParam {

    private final StyleMap values;

    public JsParam(StyleMap values) {
        // Null becomes an empty map, so toJson gives {} instead of failing.
        this.values = values != null ? values : new StyleMap();
    }

    public JSONObject toJson() {
        // plain of a StyleMap is always a map, so wrap yields a JSONObject and the cast holds.
        // Lists become JSONArrays.
        return (JSONObject) JSONObject.wrap(plain(values));
    }

    /**
     * A new JSON object is built on every call.
     */
    public String asString() {
        return toJson().toString();
    }

    /** Maps and lists all the way down, so nested StyleMaps become JSON objects too. */
    private static Object plain(Object value) {
        if (value instanceof StyleMap) {
            value = StyleMap.unwrap((StyleMap) value);
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }
}
