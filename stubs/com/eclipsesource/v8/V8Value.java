/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

/**
 * A Java handle on a script value. Closing a handle only ends the handle: the script value itself
 * lives as long as Rhino's garbage collector finds it reachable.
 */
public abstract class V8Value {

    public static final int NULL = 0;
    public static final int INTEGER = 1;
    public static final int DOUBLE = 2;
    public static final int BOOLEAN = 3;
    public static final int STRING = 4;
    public static final int V8_ARRAY = 5;
    public static final int V8_OBJECT = 6;
    public static final int V8_FUNCTION = 7;
    public static final int V8_TYPED_ARRAY = 8;
    public static final int V8_ARRAY_BUFFER = 10;
    public static final int UNDEFINED = 99;

    V8 v8;
    private boolean released;

    V8Value(V8 v8) {
        this.v8 = v8;
    }

    /** Ends this handle; closing twice, or after the runtime was released, does nothing. */
    public void close() {
        if (released || isUndefined()) {
            return;
        }
        if (!v8.isReleased()) {
            v8.checkThread();
        }
        released = true;
    }

    /** True once this handle was closed or its runtime released. */
    public boolean isReleased() {
        if (isUndefined()) {
            return false;
        }
        return released || (v8 != this && v8.isReleased());
    }

    public boolean isUndefined() {
        return false;
    }

    /**
     * Marks the handle weak. A weak J2V8 handle does not keep its value alive; here Rhino's garbage
     * collector owns every value, and the handle stays usable (and isReleased() false) until it is
     * closed.
     */
    public V8Value setWeak() {
        checkReleased();
        return this;
    }

    void checkReleased() {
        if (isUndefined()) {
            throw new UnsupportedOperationException("undefined");
        }
        if (isReleased()) {
            throw new IllegalStateException("Object released");
        }
    }
}
