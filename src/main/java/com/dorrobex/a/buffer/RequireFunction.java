/*
 * Serves as the script-side require. Given a module path and optional extra strings, it fetches
 * the source through the invoker's path resolution, runs it on the runtime and returns a fresh
 * result object. The result carries an error flag and a result value. Content that is not accepted
 * as script leaves error true and sets no result. Lookup failures and script errors become
 * RuntimeExceptions.
 */
package com.dorrobex.a.buffer;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptCompilationException;
import com.eclipsesource.v8.V8Value;

public class RequireFunction extends ScriptEvaluator {

    public RequireFunction(V8Runtime jsRuntime, SafeInvoker safeInvoker) {
        super(jsRuntime, safeInvoker);
    }

    private Object evaluateModule(String localPath, String requireParam, String wrapper, String script) {
        V8Object moduleObject = newResult();
        moduleObject.add("error", true);
        try {         
            if (isScriptSource(localPath, script)) {
                moduleObject.add("error", false);
                Object result = null;
                // A non-empty requireParam selects executeScriptParts, which also receives the
                // wrapper; otherwise the bare script runs under its path.
                if(requireParam != null && !requireParam.isEmpty()) {
                    result = runtime.executeScriptParts(requireParam, script, wrapper, localPath,0);
                }else {
                    result = runtime.executeScript(script, localPath,0);
                }
                // A V8Value result is stored in the module object and its Java handle is then
                // closed. Any other value, including primitive results, is reported as undefined.
                if (result instanceof V8Value) {
                    moduleObject.add("result", (V8Value)result);
                    ((V8Value)result).close();
                } else {
                    moduleObject.addUndefined("result");
                }
            }
        } catch(V8ScriptCompilationException e) {
            moduleObject.close();
            throw new RuntimeException(e.toString());
        } catch (Exception e) {
            moduleObject.close();
            throw new RuntimeException(e.getMessage());
        }
        return moduleObject;
    }
    
    private String loadModuleSource(String localPath){
        try {
            return invoker.resolvePath(localPath);
        }
        catch (Exception e) {
            return null;
        }
    }
    
    // Content starting with '<' is not treated as script unless the path names a .js or .json file
    private boolean isScriptSource(String localPath, String source) {
        // Example: "page.html" with "<div>" is rejected, while "Page.JS" with the same content, or
        // "page.html" with "x = 1", is accepted.
        if(localPath == null || source == null) {
            return false;
        }
        localPath = localPath.toLowerCase();
        return localPath.endsWith(".js") 
                || localPath.endsWith(".json") 
                || !source.startsWith("<");
    }
    
    public Object invoke(V8Object receiver, V8Array parameters) {
        try {
            String apiPath = parameters.getString(0);
            int parametersLength = parameters.length();
            // Extra arguments count only when they are strings; otherwise they default to empty,
            // which makes evaluateModule use plain executeScript.
            String requireParam = parametersLength > 1 && parameters.getType(1) == V8Value.STRING ? parameters.getString(1) : "";
            String wrapper = "";
            if(parameters.length() > 2 && parameters.getType(2) == V8Value.STRING) {
                wrapper = parameters.getString(2);
            }
            // A resolution failure and a null result both end in the "Cannot find module" error.
            String buildInScript = loadModuleSource(apiPath);
            if (buildInScript == null) {
                throw new RuntimeException("Cannot find module '" + (apiPath == null || apiPath.length() == 0 ? "null" : apiPath) + "'");
            }     
            return evaluateModule(apiPath, requireParam, wrapper, buildInScript);
        } finally {
            // This function owns the argument array and releases it on every path, including
            // thrown errors.
            if (!parameters.isReleased()) {
                parameters.close();
            }
        }
    }

}
