/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

/**
 * A Java method that script calls as a function and whose result goes back to script: null becomes
 * undefined, a returned V8Value handle is released once its value has been handed over.
 */
public interface JavaCallback {

    Object invoke(V8Object receiver, V8Array parameters);
}
