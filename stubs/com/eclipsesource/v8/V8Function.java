/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** A handle on a script function. */
public class V8Function extends V8Object {

    /** A script function whose body is the callback. */
    public V8Function(V8 v8, JavaCallback callback) {
        this(v8, v8.newFunction("", callback, null));
    }

    V8Function(V8 v8, Scriptable function) {
        super(v8, function);
    }

    /**
     * Calls the function. A null receiver calls it on the global object; null parameters pass no
     * arguments.
     */
    public Object call(V8Object receiver, V8Array parameters) {
        checkReleased();
        final V8Object self = receiver == null || receiver.isUndefined() ? v8 : receiver;
        self.checkReleased();
        final Object[] args = parameters == null ? new Object[0] : parameters.arguments();
        return v8.run(cx -> v8.toJava(((Function) object).call(cx, v8.object, self.object, args)));
    }

    @Override
    public V8Function twin() {
        return (V8Function) super.twin();
    }
}
