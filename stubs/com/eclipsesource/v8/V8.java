/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;
import org.mozilla.javascript.typedarrays.NativeTypedArrayView;

/**
 * One script runtime: a Rhino global scope (the runtime's own object) and the Rhino Context it runs
 * in. As with J2V8, a runtime belongs to the thread that created it: every call from another thread
 * throws an Error. The Context is entered on that thread for each call and left afterwards, so
 * calls may nest (a Java callback calling back into script) and several runtimes may share a
 * thread.
 */
public class V8 extends V8Object {

    private static final RuntimeFactory FACTORY = new RuntimeFactory();
    private static final V8Value UNDEFINED_HANDLE = new V8Object.UndefinedHandle();

    private final Thread thread;
    private final Context context;
    private boolean released;

    private V8(final String globalAlias) {
        super(null, null);
        v8 = this;
        thread = Thread.currentThread();
        context = FACTORY.newContext();
        object = run(cx -> {
            ScriptableObject scope = cx.initSafeStandardObjects();
            if (globalAlias != null) {
                ScriptableObject.putProperty(scope, globalAlias, scope);
            }
            return scope;
        });
    }

    /** A new runtime owned by the calling thread; a non-null alias names the global object. */
    public static V8 createV8Runtime(String globalAlias) {
        return new V8(globalAlias);
    }

    /** The one undefined value: isUndefined() is true, close() does nothing. */
    public static V8Value getUndefined() {
        return UNDEFINED_HANDLE;
    }

    /**
     * Compiles and runs script in the global scope and returns its completion value. lineNumber is
     * the offset of the script's first line, so errors on that line report lineNumber + 1.
     */
    public Object executeScript(final String script, final String scriptName, final int lineNumber) {
        checkReleased();
        return run(cx -> {
            Script compiled;
            try {
                compiled = cx.compileString(script, scriptName, lineNumber + 1, null);
            } catch (EvaluatorException e) {
                throw new V8ScriptCompilationException(scriptName, e.lineNumber(), "SyntaxError: " + e.details(),
                        e.lineSource(), e.columnNumber());
            }
            return toJava(compiled.exec(cx, object));
        });
    }

    /**
     * Ends the runtime: from now on it and every handle on it report isReleased(). Rhino's garbage
     * collector frees the values, so there is no count of handles left open to report.
     */
    public void release(boolean reportMemoryLeaks) {
        // reportMemoryLeaks is ignored here. In J2V8, passing true makes release throw
        // IllegalStateException while handles are still unreleased.
        if (released) {
            return;
        }
        checkThread();
        released = true;
    }

    @Override
    public void close() {
        release(false);
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new Error("Invalid V8 thread access: current thread is " + Thread.currentThread().getName()
                    + " while the locker has thread " + thread.getName());
        }
    }

    interface Work<T> {
        T run(Context cx);
    }

    /** Runs work with the runtime's Context entered; script errors come out as V8ScriptException. */
    <T> T run(Work<T> work) {
        checkThread();
        if (released) {
            throw new IllegalStateException("Runtime released");
        }
        Context cx = FACTORY.enterContext(context);
        try {
            return work.run(cx);
        } catch (RhinoException e) {
            throw scriptException(e);
        } finally {
            Context.exit();
        }
    }

    private static V8ScriptException scriptException(RhinoException e) {
        String message;
        Throwable cause = e.getCause();
        if (e instanceof EcmaError) {
            message = ((EcmaError) e).getName() + ": " + ((EcmaError) e).getErrorMessage();
        } else if (e instanceof WrappedException) {
            cause = ((WrappedException) e).getWrappedException();
            message = "Error: " + cause;
        } else {
            message = e.details();
        }
        String stack = e.getScriptStackTrace().trim();
        stack = stack.isEmpty() ? message : message + "\n" + stack;
        return new V8ScriptException(e.sourceName(), e.lineNumber(), message, e.lineSource(), e.columnNumber(),
                stack, cause);
    }

    Scriptable newObject() {
        return run(cx -> cx.newObject(object));
    }

    Scriptable newArray(final Object[] elements) {
        return run(cx -> cx.newArray(object, elements));
    }

    NativeArrayBuffer newArrayBuffer(final int capacity) {
        return run(cx -> (NativeArrayBuffer) cx.newObject(object, "ArrayBuffer", new Object[]{capacity}));
    }

    Callback newFunction(final String name, final JavaCallback callback, final JavaVoidCallback voidCallback) {
        return run(cx -> new Callback(this, name, callback, voidCallback));
    }

    /** A script value as callers see it: Integer (int32), Double, Boolean, String, a handle, null or undefined. */
    Object toJava(Object value) {
        if (value == null) {
            return null;
        }
        if (Undefined.isUndefined(value) || value == Scriptable.NOT_FOUND) {
            return UNDEFINED_HANDLE;
        }
        if (value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Scriptable) {
            return wrap((Scriptable) value);
        }
        return value;
    }

    private static Number number(Number value) {
        if (value instanceof Integer) {
            return value;
        }
        double d = value.doubleValue();
        int i = (int) d;
        if (i == d && (i != 0 || 1 / d > 0)) {
            return i;
        }
        return d;
    }

    /** A Java value as script sees it; unsupported types are refused. */
    Object toScript(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof V8Value) {
            V8Value handle = (V8Value) value;
            if (handle.isUndefined()) {
                return Undefined.instance;
            }
            handle.checkReleased();
            return ((V8Object) handle).object;
        }
        // This stub takes Short, Byte and Character, but J2V8's push(Object) refuses them with
        // IllegalArgumentException.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        throw new IllegalArgumentException("Unsupported Object of type: " + value.getClass());
    }

    static int typeOf(Object value) {
        if (value == null) {
            return NULL;
        }
        if (Undefined.isUndefined(value) || value == Scriptable.NOT_FOUND) {
            return UNDEFINED;
        }
        if (value instanceof Boolean) {
            return BOOLEAN;
        }
        if (value instanceof CharSequence) {
            return STRING;
        }
        if (value instanceof Number) {
            return number((Number) value) instanceof Integer ? INTEGER : DOUBLE;
        }
        if (value instanceof NativeArray) {
            return V8_ARRAY;
        }
        if (value instanceof NativeTypedArrayView) {
            return V8_TYPED_ARRAY;
        }
        if (value instanceof NativeArrayBuffer) {
            return V8_ARRAY_BUFFER;
        }
        if (value instanceof Function && "function".equals(ScriptRuntime.typeof(value))) {
            return V8_FUNCTION;
        }
        if (value instanceof Scriptable) {
            return V8_OBJECT;
        }
        return NULL;
    }

    /** A new handle of the class that fits the script object. */
    V8Object wrap(Scriptable value) {
        switch (typeOf(value)) {
            case V8_ARRAY:
                return new V8Array(this, value);
            case V8_TYPED_ARRAY:
                return new V8TypedArray(this, (NativeTypedArrayView<?>) value);
            case V8_ARRAY_BUFFER:
                return new V8ArrayBuffer(this, (NativeArrayBuffer) value);
            case V8_FUNCTION:
                return new V8Function(this, value);
            default:
                return new V8Object(this, value);
        }
    }

    /** key as an element index ("0", "12"), or -1 for any other property name. */
    static int arrayIndex(String key) {
        int length = key.length();
        if (length == 0 || length > 9 || (length > 1 && key.charAt(0) == '0')) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < length; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            index = index * 10 + (c - '0');
        }
        return index;
    }

    /**
     * The script function behind a JavaCallback or JavaVoidCallback. The receiver and parameter
     * handles, and a V8Value the callback returns, are closed once the call is over. A Java
     * exception becomes a script Error with the same message (catchable by the script, and kept as
     * the cause when it is not caught).
     */
    static final class Callback extends BaseFunction {

        private final V8 runtime;
        private final String name;
        private final JavaCallback callback;
        private final JavaVoidCallback voidCallback;

        Callback(V8 runtime, String name, JavaCallback callback, JavaVoidCallback voidCallback) {
            super(runtime.object, ScriptableObject.getFunctionPrototype(runtime.object));
            this.runtime = runtime;
            this.name = name;
            this.callback = callback;
            this.voidCallback = voidCallback;
            // Like a V8 function, it has a prototype object (window.prototype is used that way).
            setupDefaultPrototype();
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            V8Object receiver = runtime.wrap(thisObj == null ? runtime.object : thisObj);
            V8Array parameters = new V8Array(runtime, cx.newArray(runtime.object, args.clone()));
            Object result = null;
            try {
                if (callback != null) {
                    result = callback.invoke(receiver, parameters);
                    return result == null ? Undefined.instance : runtime.toScript(result);
                }
                if (voidCallback != null) {
                    voidCallback.invoke(receiver, parameters);
                }
                return Undefined.instance;
            } catch (RhinoException e) {
                throw e;
            } catch (RuntimeException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                EcmaError error = ScriptRuntime.constructError("Error", message);
                error.initCause(e);
                throw error;
            } finally {
                receiver.close();
                parameters.close();
                release(result);
            }
        }
    }

    private static final class RuntimeFactory extends ContextFactory {

        /** A Context for one runtime: ES6, interpreted (Android cannot load generated classes). */
        Context newContext() {
            Context cx = makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setInterpretedMode(true);
            return cx;
        }
    }
}
