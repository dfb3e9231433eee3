package com.evdavex.core.data;

import com.evdavex.common.lang.DecodeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values kept in the order they were put, written out as a JSON object; a DataObject put as
 * a value is written as a nested object.
 */
public class DataObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Putting a name that is already there replaces the value but keeps its first place in the
     * order.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /**
     * Throws DecodeException for a null name or a number JSON can't hold (NaN, infinite).
     */
    public DataObject put(String name, Object value) {
        if (name == null) {
            throw new DecodeException("a data object entry needs a name");
        }
        // org.json refuses NaN and infinities when it writes, so they are rejected here at put
        // time, with the entry name in the message.
        if ((value instanceof Double && !Double.isFinite((Double) value))
                || (value instanceof Float && !Float.isFinite((Float) value))) {
            throw new DecodeException("not a JSON number: " + name + "=" + value);
        }
        values.put(name, value);
        return this;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Nested DataObjects, DataArrays included, become nested JSON objects. Null is written
            // as JSON null, because JSONObject.put with null would drop the key.
            json.put(entry.getKey(), value instanceof DataObject ? ((DataObject) value).toJson()
                    : value == null ? JSONObject.NULL : value);
        }
        return json;
    }

    /**
     * The JSON text, indented by two spaces when pretty.
     */
    public String format(boolean pretty) {
        try {
            return pretty ? toJson().toString(2) : toJson().toString();
        } catch (JSONException e) {
            // Rethrown unchecked, so format needs no throws clause.
            throw new DecodeException(e.getMessage());
        }
    }
}
