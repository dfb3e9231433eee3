package com.uzmap.pkg.uzcore.json;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONArray;

/**
 * A JSON array whose object items are read as JsonContext.
 */
public class JsonBundle {

    private final JSONArray array;

    public JsonBundle(JSONArray array) {
        // A null array is read as an empty one, so length() gives 0 and every index gives an empty
        // context.
        this.array = array != null ? array : new JSONArray();
    }

    public int length() {
        return array.length();
    }

    /**
     * An item that is not an object gives an empty context.
     */
    public JsonContext getContext(int index) {
        // An index outside the array also gives null here, the same as an item that is not an
        // object.
        return new JsonContext(array.optJSONObject(index));
    }
}
