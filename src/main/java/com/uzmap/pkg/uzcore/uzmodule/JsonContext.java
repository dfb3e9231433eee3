/*
 * Wraps one JSONObject so that reads never fail: a null object or unreadable text gives an empty
 * one, and each read falls back to a default. Nested objects and arrays come back wrapped as
 * JsonContext and JsonBundle.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.json.JsonBundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read access to one JSON object, the arguments of a module call or a part of a config.
 * A JSON null reads like a missing key.
 */
public class JsonContext {

    protected JSONObject json;

    public JsonContext(JSONObject json) {
        // Replacing null here lets every reader below use json without a null check.
        this.json = json != null ? json : new JSONObject();
    }

    public JsonContext(String json) {
        this(parse(json));
    }

    private static JSONObject parse(String json) {
        try {
            // Null, empty or malformed text all give an empty object, so the constructor never
            // throws.
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean isNull(String name) {
        return json.isNull(name);
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public int length() {
        return json.length();
    }

    public Object opt(String name) {
        // Turns a JSON null into a Java null.
        return json.isNull(name) ? null : json.opt(name);
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String defaultValue) {
        // isNull is checked first because org.json would turn a JSON null into the text "null"
        // rather than the default.
        return json.isNull(name) ? defaultValue : json.optString(name, defaultValue);
    }

    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return json.optBoolean(name, defaultValue);
    }

    public JsonContext optJSONContext(String name) {
        JSONObject value = json.optJSONObject(name);
        // Unlike the constructor, a missing or non-object value gives null here, not an empty
        // context.
        return value != null ? new JsonContext(value) : null;
    }

    public JsonBundle optJSONBundle(String name) {
        JSONArray value = json.optJSONArray(name);
        return value != null ? new JsonBundle(value) : null;
    }

    public JSONObject getJSONContext() {
        // The wrapped object itself, so changes made through it show in later reads.
        return json;
    }

    public String toJsonString() {
        return json.toString();
    }
}
