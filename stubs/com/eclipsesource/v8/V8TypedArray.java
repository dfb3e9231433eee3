/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/** A handle on a script typed array (Uint8Array, Int32Array, Float64Array, ...). */
public class V8TypedArray extends V8Array {

    V8TypedArray(V8 v8, NativeTypedArrayView<?> array) {
        super(v8, array);
    }

    /** A new handle on the ArrayBuffer that holds the elements. */
    public V8ArrayBuffer getBuffer() {
        checkReleased();
        return new V8ArrayBuffer(v8, ((NativeTypedArrayView<?>) object).getBuffer());
    }

    @Override
    public V8TypedArray twin() {
        return (V8TypedArray) super.twin();
    }
}
