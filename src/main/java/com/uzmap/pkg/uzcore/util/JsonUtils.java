/*
 * Wraps a JSONObject as a JsonContext for reading; a null object gives an empty context.
 */
package com.uzmap.pkg.uzcore.util;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONObject;

/**
 * Reads settings gathered as JSON.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JsonContext parse(JSONObject json) {
        return new JsonContext(json);
    }
}
