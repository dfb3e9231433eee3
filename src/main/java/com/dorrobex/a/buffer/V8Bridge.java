/*
 * Builds one V8 object that exposes Java callbacks for module lookup, creation, evaluation and
 * require, and registers it in the runtime under ModuleConstants.DEFAULT_VALUE. The object is
 * created in the constructor, but every callback reads moduleLoader when it runs and returns null
 * until setLoader supplies one, so scripts may call it before a loader exists. release closes the
 * object once.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.loader.FileLoader;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.TypeAdapter;

class V8Bridge {

    private final V8Runtime host;
    private final TypeAdapter typeAdapter;
    private V8Object scriptObject;
    private FileLoader moduleLoader;

    V8Bridge(V8Runtime aRuntime, TypeAdapter aAdapter) {
        host = aRuntime;
        typeAdapter = aAdapter;
        setup();
    }

    private void registerIndexLookup(V8Object v8) {
        v8.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                // Expects an integer module id as the first argument and returns the loader's
                // module for it.
                if (moduleLoader != null) {
                    int moduleId = parameters.getInteger(0);
                    return moduleLoader.getModule(moduleId);
                }
                return null;
            }
        }, "A");
    }

    private void reportMissingModule(String aModuleName) {
        if (moduleLoader != null) {
            moduleLoader.reportError(aModuleName, aModuleName + " module not found");
        }
    }

    private void setup() {
        V8Object v8 = host.createObject();
        registerIndexLookup(v8);
        registerGet(v8);
        registerRequire(v8);
        registerEvaluate(v8);
        registerEvaluateSimple(v8);
        // Registration happens only after all callbacks are attached to the object.
        host.addValue(ModuleConstants.DEFAULT_VALUE, v8);
        scriptObject = v8;
    }

    private void registerGet(V8Object v8) {
        v8.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                if (moduleLoader != null) {
                    int id = parameters.getInteger(0);
                    // Argument 1 is converted to a Java value with the shared TypeAdapter and
                    // wrapped as a StyleMap, and then the module with the integer id from argument
                    // 0 is created.
                    Object values = V8Buffers.readValue(parameters, 1, typeAdapter);
                    StyleMap sourceMap = StyleMap.from(values);
                    return moduleLoader.createModule(id, sourceMap);
                }
                return null;
            }
        }, "G");
    }

    private void registerEvaluate(V8Object v8) {
        v8.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                if (moduleLoader != null) {
                    String filePath = parameters.getString(0);
                    String aPath = parameters.getString(1);
                    // Takes two string arguments and a third value converted the same way as in G,
                    // and hands all three to the loader's evaluate.
                    Object valuesObject = V8Buffers.readValue(parameters, 2, typeAdapter);
                    StyleMap sourceMap = StyleMap.from(valuesObject);
                    return moduleLoader.evaluate(filePath, aPath, sourceMap);
                }
                return null;
            }
        }, "E");
    }

    private void registerEvaluateSimple(V8Object v8) {
        v8.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                if (moduleLoader != null) {
                    // Takes two string arguments and evaluates them through the loader without any
                    // extra values.
                    String localPath = parameters.getString(0);
                    String localPage = parameters.getString(1);
                    return moduleLoader.evaluateSimple(localPath, localPage);
                }
                return null;
            }
        }, "ES");
    }

    private void registerRequire(V8Object v8) {
        v8.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                if (moduleLoader == null) {
                    return null;
                }

                String moduleName = parameters.getString(0);
                // When require finds nothing, the loader gets an error such as "foo module not
                // found" for the name foo, and the script receives null.
                Object result = moduleLoader.require(moduleName);

                if (result != null) {
                    return result;
                }

                reportMissingModule(moduleName);
                return null;
            }
        }, "require");
    }

    void release() {
        try {
            // Nulling the field after close makes repeated release calls do nothing; any exception
            // from close is printed and swallowed.
            if (scriptObject != null) {
                scriptObject.close();
                scriptObject = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setLoader(FileLoader aFileLoader) {
        // Can be replaced at any time; each callback uses whichever loader is set when it runs.
        moduleLoader = aFileLoader;
    }

}
