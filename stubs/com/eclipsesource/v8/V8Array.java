/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/** A handle on a script array (or, through V8TypedArray, a typed array). */
public class V8Array extends V8Object {

    public V8Array(V8 v8) {
        this(v8, v8.newArray(new Object[0]));
    }

    V8Array(V8 v8, Scriptable array) {
        super(v8, array);
    }

    public int length() {
        checkReleased();
        return v8.run(cx -> elementCount());
    }

    private int elementCount() {
        if (object instanceof NativeArray) {
            return (int) ((NativeArray) object).getLength();
        }
        if (object instanceof NativeTypedArrayView) {
            return ((NativeTypedArrayView<?>) object).getArrayLength();
        }
        return ScriptRuntime.toInt32(ScriptableObject.getProperty(object, "length"));
    }

    private Object element(int index) {
        Object value = ScriptableObject.getProperty(object, index);
        return value == Scriptable.NOT_FOUND ? org.mozilla.javascript.Undefined.instance : value;
    }

    /** The elements as script values, for a call's arguments. */
    Object[] arguments() {
        checkReleased();
        return v8.run(cx -> {
            Object[] args = new Object[elementCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = element(i);
            }
            return args;
        });
    }

    /** The element at index: Integer, Double, Boolean, String, a new handle, null or undefined. */
    public Object get(final int index) {
        checkReleased();
        return v8.run(cx -> v8.toJava(element(index)));
    }

    /** One of V8Value's type constants; UNDEFINED past the end. */
    public int getType(final int index) {
        checkReleased();
        return v8.run(cx -> V8.typeOf(element(index)));
    }

    public String getString(int index) {
        Object value = get(index);
        if (value instanceof String) {
            return (String) value;
        }
        release(value);
        // A value of the wrong type ends in IllegalStateException here, where J2V8 signals that
        // case with its V8ResultUndefined exception, so code catching V8ResultUndefined does not
        // see this one; the other typed getters below throw the same way.
        throw new IllegalStateException("Element " + index + " is not a string");
    }

    public int getInteger(int index) {
        Object value = get(index);
        if (value instanceof Number) {
            return ScriptRuntime.toInt32(((Number) value).doubleValue());
        }
        release(value);
        throw new IllegalStateException("Element " + index + " is not a number");
    }

    public boolean getBoolean(int index) {
        Object value = get(index);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        release(value);
        throw new IllegalStateException("Element " + index + " is not a boolean");
    }

    public V8Object getObject(int index) {
        Object value = get(index);
        if (value == null || value instanceof V8Object) {
            return (V8Object) value;
        }
        throw new IllegalStateException("Element " + index + " is not an object");
    }

    public V8Array getArray(int index) {
        Object value = get(index);
        if (value == null || value instanceof V8Array) {
            return (V8Array) value;
        }
        release(value);
        throw new IllegalStateException("Element " + index + " is not an array");
    }

    public V8Array push(int value) {
        return append(value);
    }

    public V8Array push(String value) {
        return append(value);
    }

    public V8Array push(V8Value value) {
        return append(value);
    }

    /** Integer, Long, Float, Double, Boolean, String, V8Value or null. */
    public V8Array push(Object value) {
        return append(value);
    }

    public V8Array pushUndefined() {
        return append(V8.getUndefined());
    }

    private V8Array append(final Object value) {
        checkReleased();
        v8.run(cx -> {
            ScriptableObject.putProperty(object, elementCount(), v8.toScript(value));
            return null;
        });
        return this;
    }
}
