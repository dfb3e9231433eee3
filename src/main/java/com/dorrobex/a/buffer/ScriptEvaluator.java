/*
 * JavaScript-callable function that runs a script string in the V8 runtime and returns a V8 object
 * holding an error flag and the script's result. invoke reads the code and an optional script name
 * from the call arguments, and evaluate executes them. Failures are rethrown as RuntimeException
 * after the result object has been closed.
 */
package com.dorrobex.a.buffer;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptCompilationException;
import com.eclipsesource.v8.V8Value;

public class ScriptEvaluator implements JavaCallback {

    protected final V8Runtime runtime;
    protected final SafeInvoker invoker;

    public ScriptEvaluator(V8Runtime aRuntime, SafeInvoker aInvoker) {
        runtime = aRuntime;
        invoker = aInvoker;
    }

    private Object evaluate(String aScript, String aFileName) {
        V8Object evalResult = newResult();
        evalResult.add("error", true);
        try {
            evalResult.add("error", false);
            Object result = runtime.executeScript(aScript, aFileName, 0);
            // A V8Value result is copied into the result object and its own handle is then closed;
            // any other result is stored as undefined.
            if (result instanceof V8Value) {
                evalResult.add("result", (V8Value) result);
                ((V8Value) result).close();
            } else {
                evalResult.addUndefined("result");
            }
        } catch (V8ScriptCompilationException exception) {
            // The result object is closed on both failure paths before rethrowing; compilation
            // errors keep their full toString text, others only their message.
            evalResult.close();
            throw new RuntimeException(exception.toString());
        } catch (Exception exception) {
            evalResult.close();
            throw new RuntimeException(exception.getMessage());
        }
        return evalResult;
    }

    final V8Object newResult() {
        return runtime.createObject();
    }

    @Override
    public Object invoke(V8Object receiver, V8Array parameters) {
        try {
            String code = parameters.getString(0);
            String context = null;
            // The name is taken only when a second argument exists and is a string; otherwise, or
            // when it is empty, the default below applies.
            if (parameters.length() > 1 && parameters.getType(1) == V8Value.STRING) {
                context = parameters.getString(1);
            }
            if (context == null || context.length() == 0) {
                // fallback script name when none is given
                context = "vm.js";
            }
            return evaluate(code, context);
        } finally {
            // The argument array is closed here unless already released, whether evaluation
            // succeeded or threw.
            if (!parameters.isReleased()) {
                parameters.close();
            }
        }
    }


}
