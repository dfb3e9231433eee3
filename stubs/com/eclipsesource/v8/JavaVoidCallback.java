/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

/** A Java method that script calls as a function returning undefined. */
public interface JavaVoidCallback {

    void invoke(V8Object receiver, V8Array parameters);
}
