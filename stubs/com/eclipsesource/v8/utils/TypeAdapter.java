/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8.utils;

/** Converts script values of some types in its own way while V8ObjectUtils copies them into Java. */
public interface TypeAdapter {

    /** Returned by adapt to leave a value to V8ObjectUtils' own conversion. */
    Object DEFAULT = new Object();

    /** type is one of V8Value's type constants; value is what V8Array.get / V8Object.get gave. */
    Object adapt(int type, Object value);
}
