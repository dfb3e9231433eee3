/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8TypedArray;

/** A script typed array as V8ObjectUtils hands it to Java, holding its own handle. */
public class TypedArray {

    private final V8TypedArray typedArray;

    TypedArray(V8TypedArray typedArray) {
        this.typedArray = typedArray.twin();
    }

    /** A new handle on the typed array, for the caller to close. */
    public V8TypedArray getV8TypedArray() {
        return typedArray.twin();
    }
}
