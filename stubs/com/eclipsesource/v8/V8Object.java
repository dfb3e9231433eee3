/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A handle on a script object. */
public class V8Object extends V8Value {

    Scriptable object;

    public V8Object(V8 v8) {
        this(v8, v8.newObject());
    }

    V8Object(V8 v8, Scriptable object) {
        super(v8);
        this.object = object;
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, value);
    }

    public V8Object addUndefined(String key) {
        return put(key, V8.getUndefined());
    }

    private V8Object put(final String key, final Object value) {
        checkReleased();
        v8.run(cx -> {
            Object scriptValue = v8.toScript(value);
            int index = V8.arrayIndex(key);
            if (index >= 0) {
                ScriptableObject.putProperty(object, index, scriptValue);
            } else {
                ScriptableObject.putProperty(object, key, scriptValue);
            }
            return null;
        });
        return this;
    }

    /** The value under key: Integer, Double, Boolean, String, a new handle, null or undefined. */
    public Object get(final String key) {
        checkReleased();
        return v8.run(cx -> v8.toJava(property(key)));
    }

    Object property(String key) {
        int index = V8.arrayIndex(key);
        return index >= 0 ? ScriptableObject.getProperty(object, index) : ScriptableObject.getProperty(object, key);
    }

    /** The object under key, null for null, undefined for undefined; other values are refused. */
    public V8Object getObject(String key) {
        Object value = get(key);
        if (value == null || value instanceof V8Object) {
            return (V8Object) value;
        }
        // As in V8Array, a value of the wrong type gives IllegalStateException here, where J2V8
        // throws its V8ResultUndefined exception; getArray below does the same.
        throw new IllegalStateException("'" + key + "' is not an object");
    }

    public V8Array getArray(String key) {
        Object value = get(key);
        if (value == null || value instanceof V8Array) {
            return (V8Array) value;
        }
        release(value);
        throw new IllegalStateException("'" + key + "' is not an array");
    }

    /** The own enumerable property names. */
    public String[] getKeys() {
        checkReleased();
        return v8.run(cx -> {
            Object[] ids = object.getIds();
            String[] keys = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                keys[i] = String.valueOf(ids[i]);
            }
            return keys;
        });
    }

    public V8Object setPrototype(final V8Object prototype) {
        checkReleased();
        prototype.checkReleased();
        v8.run(cx -> {
            object.setPrototype(prototype.object);
            return null;
        });
        return this;
    }

    /** Calls the function stored under name with this object as receiver. */
    public Object executeFunction(final String name, final V8Array parameters) {
        checkReleased();
        final Object[] args = parameters == null ? new Object[0] : parameters.arguments();
        return v8.run(cx -> {
            Object function = property(name);
            if (!(function instanceof Function)) {
                throw ScriptRuntime.typeError(name + " is not a function");
            }
            return v8.toJava(((Function) function).call(cx, v8.object, object, args));
        });
    }

    public String executeStringFunction(String name, V8Array parameters) {
        Object result = executeFunction(name, parameters);
        if (result instanceof String) {
            return (String) result;
        }
        release(result);
        throw new IllegalStateException(name + " did not return a string");
    }

    public void executeVoidFunction(String name, V8Array parameters) {
        release(executeFunction(name, parameters));
    }

    public V8Object registerJavaMethod(JavaCallback callback, String jsFunctionName) {
        return register(callback, null, jsFunctionName);
    }

    public V8Object registerJavaMethod(JavaVoidCallback callback, String jsFunctionName) {
        return register(null, callback, jsFunctionName);
    }

    /**
     * Registers a public method of object by reflection. Each script argument is handed over as
     * V8Array.get gives it; a call with fewer arguments than the method takes is refused, and extra
     * arguments are dropped.
     */
    public V8Object registerJavaMethod(final Object object, String methodName, final String jsFunctionName,
                                       final Class<?>[] parameterTypes) {
        final Method method;
        try {
            method = object.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        return registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                int count = parameters.length();
                if (count < parameterTypes.length) {
                    throw new IllegalArgumentException("No signature exists for " + jsFunctionName + " with "
                            + count + " parameters");
                }
                Object[] args = new Object[parameterTypes.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = parameters.get(i);
                }
                try {
                    return method.invoke(object, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } finally {
                    for (Object arg : args) {
                        release(arg);
                    }
                }
            }
        }, jsFunctionName);
    }

    private V8Object register(JavaCallback callback, JavaVoidCallback voidCallback, final String jsFunctionName) {
        checkReleased();
        final Scriptable function = v8.newFunction(jsFunctionName, callback, voidCallback);
        v8.run(cx -> {
            ScriptableObject.putProperty(object, jsFunctionName, function);
            return null;
        });
        return this;
    }

    /** A second handle on the same script object; closing one leaves the other usable. */
    public V8Object twin() {
        if (isUndefined()) {
            return this;
        }
        checkReleased();
        return v8.wrap(object);
    }

    static void release(Object value) {
        if (value instanceof V8Value) {
            ((V8Value) value).close();
        }
    }

    /** Handles are equal when they stand for the same script object. */
    @Override
    public boolean equals(Object other) {
        if (isUndefined()) {
            return other instanceof V8Value && ((V8Value) other).isUndefined();
        }
        return other instanceof V8Object && ((V8Object) other).object == object;
    }

    @Override
    public int hashCode() {
        return isUndefined() ? 919 : System.identityHashCode(object);
    }

    /** The script's String(value). */
    @Override
    public String toString() {
        if (isUndefined()) {
            return "undefined";
        }
        if (isReleased()) {
            return "[Object released]";
        }
        return v8.run(cx -> ScriptRuntime.toString(object));
    }

    /** The value undefined, as V8.getUndefined() hands it out. */
    static final class UndefinedHandle extends V8Object {

        UndefinedHandle() {
            super(null, null);
        }

        @Override
        public boolean isUndefined() {
            return true;
        }
    }
}
