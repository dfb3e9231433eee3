/*
 * Wraps a JsCallback target set from package code and passes argument arrays to its callAsync;
 * every call is a no-op while no target is set.
 */
package com.dorrobex.a.buffer;

/**
 * Forwards call arguments to its target callback
 */
public class ScriptCaller {

    private JsCallback target = null;

    ScriptCaller() {
    }

    public final void call(ArgMap aParams) {
        call(new Object[]{aParams});
    }

    final void setTarget(Object aTarget) {
        // The cast throws ClassCastException if the object is not a JsCallback.
        target = (JsCallback) aTarget;
    }

    public final void callWithKey(String aKey, Object aValue) {
        // Builds a one-entry ArgMap so the callback receives a single map argument.
        ArgMap params = new ArgMap();
        params.put(aKey, aValue);
        call(new Object[]{params});
    }

    public final void call(Object... aParams) {
        if (target != null) {
            target.callAsync(aParams);
        }
    }

}
