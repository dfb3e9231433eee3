/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8ArrayBuffer;

/** A script ArrayBuffer as V8ObjectUtils hands it to Java, holding its own handle. */
public class ArrayBuffer {

    private final V8ArrayBuffer arrayBuffer;

    ArrayBuffer(V8ArrayBuffer arrayBuffer) {
        this.arrayBuffer = arrayBuffer.twin();
    }

    /** A new handle on the buffer, for the caller to close. */
    public V8ArrayBuffer getV8ArrayBuffer() {
        return arrayBuffer.twin();
    }
}
