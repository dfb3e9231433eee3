/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.V8Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies between script values and plain Java: objects and Maps, arrays and Lists, typed arrays and
 * TypedArray, ArrayBuffers and ArrayBuffer. Functions are left out of the Java copies unless a
 * TypeAdapter takes them. An object met twice (or a cycle) gives the same copy.
 */
public class V8ObjectUtils {

    private static final Object IGNORE = new Object();

    private static final TypeAdapter DEFAULT_ADAPTER = new TypeAdapter() {
        @Override
        public Object adapt(int type, Object value) {
            return TypeAdapter.DEFAULT;
        }
    };

    private V8ObjectUtils() {
    }

    /** A value copied into Java; values that are not handles come back as they are. */
    public static Object getValue(Object value) {
        Object result = convert(value, DEFAULT_ADAPTER, new HashMap<V8Object, Object>());
        return result == IGNORE ? null : result;
    }

    /** The array's element at index copied into Java; a handle the adapter returns stays open. */
    public static Object getValue(V8Array array, int index, TypeAdapter adapter) {
        Object value = array.get(index);
        Object result = convert(value, adapter, new HashMap<V8Object, Object>());
        if (result != value) {
            release(value);
        }
        return result == IGNORE ? null : result;
    }

    public static List<? super Object> toList(V8Array array, TypeAdapter adapter) {
        return toList(array, adapter, new HashMap<V8Object, Object>());
    }

    public static Map<String, ? super Object> toMap(V8Object object, TypeAdapter adapter) {
        return toMap(object, adapter, new HashMap<V8Object, Object>());
    }

    @SuppressWarnings("unchecked")
    private static List<? super Object> toList(V8Array array, TypeAdapter adapter, Map<V8Object, Object> cache) {
        if (array == null || array.isUndefined()) {
            // A null or undefined array gives a new, modifiable ArrayList in this stub, where J2V8
            // returns Collections.emptyList(), which cannot be modified.
            return new ArrayList<Object>();
        }
        if (cache.containsKey(array)) {
            return (List<? super Object>) cache.get(array);
        }
        List<Object> result = new ArrayList<Object>();
        cache.put(array, result);
        int length = array.length();
        for (int i = 0; i < length; i++) {
            Object value = array.get(i);
            Object converted = convert(value, adapter, cache);
            if (converted != value) {
                release(value);
            }
            if (converted != IGNORE) {
                result.add(converted);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ? super Object> toMap(V8Object object, TypeAdapter adapter, Map<V8Object, Object> cache) {
        if (object == null || object.isUndefined()) {
            // A null or undefined object gives a new, modifiable LinkedHashMap in this stub, where
            // J2V8 returns Collections.emptyMap(), which cannot be modified.
            return new LinkedHashMap<String, Object>();
        }
        if (cache.containsKey(object)) {
            return (Map<String, ? super Object>) cache.get(object);
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        cache.put(object, result);
        for (String key : object.getKeys()) {
            Object value = object.get(key);
            Object converted = convert(value, adapter, cache);
            if (converted != value) {
                release(value);
            }
            if (converted != IGNORE) {
                result.put(key, converted);
            }
        }
        return result;
    }

    private static Object convert(Object value, TypeAdapter adapter, Map<V8Object, Object> cache) {
        int type = typeOf(value);
        Object adapted = adapter.adapt(type, value);
        if (adapted != TypeAdapter.DEFAULT) {
            return adapted;
        }
        switch (type) {
            case V8Value.NULL:
                return null;
            case V8Value.UNDEFINED:
                return V8.getUndefined();
            case V8Value.V8_FUNCTION:
                return IGNORE;
            case V8Value.V8_ARRAY_BUFFER:
                return new ArrayBuffer((V8ArrayBuffer) value);
            case V8Value.V8_TYPED_ARRAY:
                return new TypedArray((V8TypedArray) value);
            case V8Value.V8_ARRAY:
                return toList((V8Array) value, adapter, cache);
            case V8Value.V8_OBJECT:
                return toMap((V8Object) value, adapter, cache);
            default:
                return value;
        }
    }

    private static int typeOf(Object value) {
        if (value == null) {
            return V8Value.NULL;
        }
        if (value instanceof V8Value && ((V8Value) value).isUndefined()) {
            return V8Value.UNDEFINED;
        }
        if (value instanceof Integer) {
            return V8Value.INTEGER;
        }
        if (value instanceof Number) {
            return V8Value.DOUBLE;
        }
        if (value instanceof Boolean) {
            return V8Value.BOOLEAN;
        }
        if (value instanceof String) {
            return V8Value.STRING;
        }
        if (value instanceof V8TypedArray) {
            return V8Value.V8_TYPED_ARRAY;
        }
        if (value instanceof V8ArrayBuffer) {
            return V8Value.V8_ARRAY_BUFFER;
        }
        if (value instanceof V8Function) {
            return V8Value.V8_FUNCTION;
        }
        if (value instanceof V8Array) {
            return V8Value.V8_ARRAY;
        }
        return V8Value.V8_OBJECT;
    }

    /**
     * A Java value for handing to script: Maps, Lists, TypedArray and ArrayBuffer become new
     * handles (for the caller to close), a handle gives a second handle, anything else comes back
     * as it is.
     */
    public static Object getV8Result(V8 v8, Object value) {
        if (value == null) {
            return null;
        }
        Map<Object, V8Value> cache = new IdentityHashMap<Object, V8Value>();
        try {
            Object result = toV8(v8, value, cache);
            if (result instanceof V8Object) {
                return ((V8Object) result).twin();
            }
            return result;
        } finally {
            releaseAll(cache);
        }
    }

    /** Appends value to the array, converted as getV8Result does; null appends undefined. */
    public static void pushValue(V8 v8, V8Array array, Object value) {
        Map<Object, V8Value> cache = new IdentityHashMap<Object, V8Value>();
        try {
            pushValue(v8, array, value, cache);
        } finally {
            releaseAll(cache);
        }
    }

    /**
     * Copies a script array of numbers, booleans or strings into a Java array: arrayType
     * V8Value.INTEGER gives int[], DOUBLE double[], BOOLEAN boolean[], STRING String[]. result is
     * filled and returned when it is long enough, else a new array of the script array's length.
     */
    public static Object getTypedArray(V8Array array, int arrayType, Object result) {
        int length = array.length();
        switch (arrayType) {
            case V8Value.INTEGER: {
                int[] values = (int[]) result;
                if (values == null || values.length < length) {
                    values = new int[length];
                }
                for (int i = 0; i < length; i++) {
                    values[i] = array.getInteger(i);
                }
                return values;
            }
            case V8Value.DOUBLE: {
                double[] values = (double[]) result;
                if (values == null || values.length < length) {
                    values = new double[length];
                }
                for (int i = 0; i < length; i++) {
                    Object value = array.get(i);
                    if (!(value instanceof Number)) {
                        release(value);
                        throw new IllegalStateException("Element " + i + " is not a number");
                    }
                    values[i] = ((Number) value).doubleValue();
                }
                return values;
            }
            case V8Value.BOOLEAN: {
                boolean[] values = (boolean[]) result;
                if (values == null || values.length < length) {
                    values = new boolean[length];
                }
                for (int i = 0; i < length; i++) {
                    values[i] = array.getBoolean(i);
                }
                return values;
            }
            case V8Value.STRING: {
                String[] values = (String[]) result;
                if (values == null || values.length < length) {
                    values = new String[length];
                }
                for (int i = 0; i < length; i++) {
                    values[i] = array.getString(i);
                }
                return values;
            }
            default:
                throw new IllegalArgumentException("Unsupported bulk load type: " + arrayType);
        }
    }

    private static Object toV8(V8 v8, Object value, Map<Object, V8Value> cache) {
        if (cache.containsKey(value)) {
            return cache.get(value);
        }
        if (value instanceof Map) {
            V8Object object = new V8Object(v8);
            cache.put(value, object);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                setValue(v8, object, String.valueOf(entry.getKey()), entry.getValue(), cache);
            }
            return object;
        }
        if (value instanceof List) {
            V8Array array = new V8Array(v8);
            cache.put(value, array);
            for (Object item : (List<?>) value) {
                pushValue(v8, array, item, cache);
            }
            return array;
        }
        if (value instanceof TypedArray) {
            V8TypedArray typedArray = ((TypedArray) value).getV8TypedArray();
            cache.put(value, typedArray);
            return typedArray;
        }
        if (value instanceof ArrayBuffer) {
            V8ArrayBuffer arrayBuffer = ((ArrayBuffer) value).getV8ArrayBuffer();
            cache.put(value, arrayBuffer);
            return arrayBuffer;
        }
        return value;
    }

    private static boolean isScalar(Object value) {
        return value instanceof Number || value instanceof Boolean || value instanceof String
                || value instanceof Character || value instanceof V8Value;
    }

    private static void setValue(V8 v8, V8Object object, String key, Object value, Map<Object, V8Value> cache) {
        Object converted = toV8(v8, value, cache);
        if (converted == null) {
            object.addUndefined(key);
        } else if (converted instanceof V8Value) {
            object.add(key, (V8Value) converted);
        } else if (converted instanceof Integer || converted instanceof Short || converted instanceof Byte) {
            object.add(key, ((Number) converted).intValue());
        } else if (converted instanceof Number) {
            object.add(key, ((Number) converted).doubleValue());
        } else if (converted instanceof Boolean) {
            object.add(key, (boolean) (Boolean) converted);
        } else if (converted instanceof String || converted instanceof Character) {
            object.add(key, converted.toString());
        } else {
            throw new IllegalStateException("Unsupported Object of type: " + converted.getClass());
        }
    }

    private static void pushValue(V8 v8, V8Array array, Object value, Map<Object, V8Value> cache) {
        Object converted = toV8(v8, value, cache);
        if (converted == null) {
            array.pushUndefined();
        } else if (isScalar(converted)) {
            array.push(converted);
        } else {
            throw new IllegalStateException("Unsupported Object of type: " + converted.getClass());
        }
    }

    private static void releaseAll(Map<Object, V8Value> cache) {
        for (V8Value value : cache.values()) {
            value.close();
        }
    }

    private static void release(Object value) {
        if (value instanceof V8Value) {
            ((V8Value) value).close();
        }
    }
}
