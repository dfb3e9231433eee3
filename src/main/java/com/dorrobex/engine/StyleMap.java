/*
 * Holds the keyed data a script passes in and reads it back with lenient type conversions. The
 * static factories wrap an existing StyleMap or map, or parse a JSON object string. Parsing turns
 * JSON objects and arrays into nested LinkedHashMaps and ArrayLists, with JSON null becoming Java
 * null. Nested maps stay plain maps until getMap or getList wraps them on demand. The readers
 * coerce values: numbers from numeric strings, booleans from numbers or "true"/"false" text, and
 * strings from any value. Many methods are plain aliases of get, getString, has and put.
 */
package com.dorrobex.engine;

import com.evdavex.core.data.ConversionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The keyed values a script hands to a native object (styles, attributes, call arguments), with
 * typed reads. It wraps a map rather than being one, so it is unwrapped before crossing to script.
 */
public class StyleMap {

    /**
     * Insertion-ordered when created here; when a caller's map is adopted, its order and
     * mutability are the caller's.
     */
    private final Map<String, Object> values;

    public StyleMap() {
        values = new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public StyleMap(Map<String, ?> source) {
        // A null source gives a fresh empty map; any other map is adopted as is, not copied, so
        // later puts show in the caller's map too.
        values = source == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) source;
    }

    /**
     * A StyleMap is returned as is, a map is wrapped, a JSON object string is parsed; anything
     * else gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static StyleMap from(Object value) {
        if (value instanceof StyleMap) {
            return (StyleMap) value;
        }
        if (value instanceof Map) {
            return new StyleMap((Map<String, ?>) value);
        }
        if (value instanceof String) {
            // A string that fails to parse falls through to the empty map below, so bad JSON never
            // throws here.
            StyleMap parsed = parse((String) value);
            if (parsed != null) {
                return parsed;
            }
        }
        return new StyleMap();
    }

    /** Like from, but gives null for a value that is not a map. */
    public static StyleMap fromObject(Object value) {
        // Unlike from, a string is not parsed here, so a value holding JSON text gives null.
        if (value instanceof StyleMap || value instanceof Map) {
            return from(value);
        }
        return null;
    }

    /** Like parse, but text that is no JSON object is an error. */
    public static StyleMap fromJson(String json) throws ConversionException {
        StyleMap map = parse(json);
        if (map == null) {
            throw new ConversionException("not a JSON object", null);
        }
        return map;
    }

    /** Parses a JSON object string; anything that is not one gives null. */
    public static StyleMap parse(String text) {
        // A cheap check before tokenizing: leading whitespace is allowed, but text such as "[1]"
        // or "abc" returns null without running the tokenizer.
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject ? new StyleMap(toMap((JSONObject) value)) : null;
        } catch (JSONException e) {
            // Malformed JSON, e.g. "{\"a\":", is reported as null rather than thrown.
            return null;
        }
    }

    /**
     * Copies each key in the JSONObject's iteration order into a new LinkedHashMap, converting
     * nested values recursively through toJava.
     */
    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        // JSON null becomes Java null, so has(key) is true while get(key) returns null.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // Strings, booleans and numbers pass through as the tokenizer produced them, so 2 may
        // arrive as an Integer and 2.5 as a Double.
        return value;
    }

    public static StyleMap of(String key, Object value) {
        StyleMap map = new StyleMap();
        map.put(key, value);
        return map;
    }

    public static StyleMap copyOf(StyleMap source) {
        // A shallow copy: the top-level map is new, but nested maps and lists are shared with
        // source, which must not be null.
        return new StyleMap(new LinkedHashMap<String, Object>(source.values));
    }

    public static Map<String, Object> unwrap(StyleMap map) {
        // Hands out the live backing map, so changes made through the result show in this
        // StyleMap.
        return map == null ? null : map.values;
    }

    public StyleMap createEmpty() {
        return new StyleMap();
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object opt(String key) {
        return values.get(key);
    }

    public Object find(String key) {
        return values.get(key);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    /** The value as the type the caller reads it as. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) values.get(key);
    }

    public Object getRawValue(String key) {
        return values.get(key);
    }

    public Object getProperty(String key) {
        return values.get(key);
    }

    /** A non-string value is given as its text, e.g. 2 as "2". */
    public String getString(String key) {
        Object value = values.get(key);
        if (value == null) {
            return null;
        }
        // Whole finite doubles print without a fraction: 2.0 gives "2" and 2.5 stays "2.5". NaN
        // fails the rint test and prints as "NaN". Infinity passes rint, so it is excluded here
        // and prints as "Infinity". Only Double gets this treatment; a Float 2.0f prints "2.0".
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    public String getString(String key, String fallback) {
        String value = getString(key);
        return value == null ? fallback : value;
    }

    public String getStringOrDefault(String key, String fallback) {
        return getString(key, fallback);
    }

    public String optString(String key) {
        return getString(key);
    }

    public String optString(String key, String fallback) {
        return getString(key, fallback);
    }

    public String getOptionalString(String key) {
        return getString(key);
    }

    /** Only a value that is a string itself; other values give null. */
    public String getRawString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** A boolean, the strings "true"/"false", or a number (non-zero is true); else null. */
    public Boolean getBoolean(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Compared as a double, so 0 and 0.0 are false while 0.5 and NaN are true.
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            // Trimmed and case-insensitive, so " TRUE " counts; other text such as "yes" or "1"
            // gives null.
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    public boolean getBoolean(String key, boolean fallback) {
        Boolean value = getBoolean(key);
        return value == null ? fallback : value;
    }

    public Boolean optBoolean(String key) {
        return getBoolean(key);
    }

    /**
     * Shared by every numeric reader. A Number is returned unchanged and a string is trimmed and
     * parsed as a double. Anything else, booleans included, gives null.
     */
    private Number getNumber(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Forms such as "1e3" parse; "12px" throws and gives null.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer getInt(String key) {
        Number value = getNumber(key);
        // intValue truncates toward zero, so 2.9 or "2.9" gives 2; a Double beyond int range
        // clamps to Integer.MAX_VALUE or MIN_VALUE.
        return value == null ? null : value.intValue();
    }

    public Integer getInteger(String key) {
        return getInt(key);
    }

    public int getInteger(String key, int fallback) {
        Integer value = getInt(key);
        return value == null ? fallback : value;
    }

    public Float getFloat(String key) {
        Number value = getNumber(key);
        return value == null ? null : value.floatValue();
    }

    public float getFloat(String key, float fallback) {
        Float value = getFloat(key);
        return value == null ? fallback : value;
    }

    public Float optFloat(String key) {
        return getFloat(key);
    }

    public Double getDouble(String key) {
        Number value = getNumber(key);
        return value == null ? null : value.doubleValue();
    }

    public Long getLong(String key) {
        Number value = getNumber(key);
        return value == null ? null : value.longValue();
    }

    public StyleMap getMap(String key) {
        // A nested map is wrapped around the same map object, so puts on the result change this
        // map's entry.
        return fromObject(values.get(key));
    }

    public StyleMap lookup(String key) {
        return getMap(key);
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String key) {
        Object value = values.get(key);
        // Returns the live list, not a copy; any non-list value gives null.
        return value instanceof List ? (List<Object>) value : null;
    }

    /**
     * The list's items of the given type; maps are wrapped when StyleMap is asked for. A null
     * type keeps every item.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        List<Object> list = getList(key);
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (Object item : list) {
            // Maps are wrapped before the type check so that isInstance passes for StyleMap;
            // otherwise every map item would be dropped.
            if (type == StyleMap.class && item instanceof Map) {
                item = new StyleMap((Map<String, ?>) item);
            }
            // Items of any other type are skipped silently, e.g. ["OK", 2] read as String gives
            // ["OK"].
            if (type == null || type.isInstance(item)) {
                result.add((T) item);
            }
        }
        return result;
    }

    public String getId() {
        return getString("id");
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    public boolean hasAttribute(String key) {
        return has(key);
    }

    public boolean contains(String key) {
        return has(key);
    }

    public boolean hasSelector(String key) {
        return has(key);
    }

    public StyleMap put(String key, Object value) {
        // Returns this so calls chain, e.g. new StyleMap().put("a", 1).put("b", 2).
        values.put(key, value);
        return this;
    }

    public StyleMap set(String key, Object value) {
        return put(key, value);
    }

    public void putAll(StyleMap other) {
        if (other != null) {
            // Entries of other overwrite equal keys here, sharing their values, not copying them.
            values.putAll(other.values);
        }
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public Object removeKey(String key) {
        return remove(key);
    }

    public Set<String> keySet() {
        // A live view: removing a key from it removes the entry from this map.
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
