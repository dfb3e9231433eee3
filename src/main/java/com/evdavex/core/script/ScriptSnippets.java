package com.evdavex.core.script;

import org.json.JSONObject;

/**
 * Script pieces the page bootstrap adds: the page parameters handed to a page, and the defaults
 * a script page without a document starts with.
 */
public final class ScriptSnippets {

    private ScriptSnippets() {
    }

    /**
     * Sets api.pageParam to the page's parameters: the JSON itself when data is a JSON object,
     * otherwise the text.
     */
    public static String forData(String data) {
        String value;
        try {
            // Only object text stays JSON. Arrays, numbers, plain text and null fall through to
            // the quoted string.
            value = new JSONObject(data).toString();
        } catch (Exception e) {
            // quote turns the text into an escaped string literal, and null becomes "".
            value = JSONObject.quote(data == null ? "" : data);
        }
        return "api.pageParam=" + value + ";";
    }

    /** A script page starts with empty page parameters. */
    public static String defaults() {
        // Parameters that are already set are kept, and only a missing value gets an empty object.
        return "api.pageParam=api.pageParam||{};";
    }
}
