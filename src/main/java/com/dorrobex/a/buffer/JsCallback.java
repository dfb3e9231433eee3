/*
 * Wraps a JavaScript function so Java code can call it, either at once or through a task posted to
 * the module context. Java arguments are pushed into a V8 array built on the context's runtime,
 * the function is called with no receiver, and the array is closed afterwards. Failures are
 * swallowed and logged only in debug mode, so callers just see null. The close flag decides
 * whether the function handle is released after the call; call and callAsync always close it,
 * which makes them one-shot.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.ModuleContext;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

import java.util.Arrays;

public class JsCallback {
    
    private final V8Function callback;
    
    private final ModuleContext engine;
    
    JsCallback(ModuleContext engine, V8Function callback) {
        this.engine = engine;
        this.callback = callback;
    }
    
    /**
     * Example: arguments [1, "a"] with an error whose message is "boom" give a message ending
     * "with arguments [1, a] failed: boom".
     */
    private void logInvocation(Object arguments[], Throwable error) {
        if (engine.isDebug()) {
            String message = "Invoking '" + callback + "' with arguments " + Arrays.toString(arguments) + (error == null ? "" : (" failed: " + error.getMessage()));
            com.evdavex.log.Logger.log(message);
        }
    }

    private void logStart(Object[] arguments) {
        logInvocation(arguments, null);
    }

    // Returns null when there are no arguments to pass
    private V8Array buildArguments(Object[] arguments) {
        V8Array parameters = null;        
        if (arguments.length > 0) {
            V8Runtime jsRuntime = engine.getRuntime();
            parameters = jsRuntime.createArray();
            for (Object argument : arguments) {
                jsRuntime.pushValue(parameters, argument);
            }
        }
        return parameters;
    }
    
    public final Object call(Object... arguments) {
        return invoke(arguments, true);
    }
    /**
     * The call happens later, when the module context runs the posted task, so nothing is returned
     * to the caller.
     */
    public void invokeAsync(final Object[] arguments,final boolean close) {
        engine.post(new Runnable() {
            public void run() {
                
                V8Array parameters = null;
                logStart(arguments); 
                try {
                    parameters = buildArguments(arguments);
                    callback.call(null, parameters);
                } catch (Exception e) {
                    logInvocation(arguments, e);
                } finally {
                    if (parameters != null) {
                        parameters.close();
                    }
                    if(close)callback.close();
                }
            }
        });

    }    
    public final Object invoke(Object[] arguments,boolean close) {
        // A released handle cannot be called, so this returns null, and still closes when asked
        // while ignoring any error from closing.
        if(this.callback.isReleased()) {
            if(close) {
                try {
                    this.callback.close();  
                } catch (Throwable e) {
                }
            }
            return null;
        }
        Object result = null;
        V8Array parameters = null;
        logStart(arguments); 
        try {
            parameters = buildArguments(arguments);
            result = callback.call(null, parameters);
        } catch (Throwable e) {
            logInvocation(arguments, e);
        } finally {
            if (parameters != null) {
                parameters.close();
            }
            // Closing here releases the handle even when the call failed, so the callback cannot
            // be invoked again afterwards.
            if(close)callback.close();
        }
        return result;
    }    
    public void callAsync(Object... arguments) {
        invokeAsync(arguments,true);
    }


}
