/*
 * Connects a J2V8 script runtime to the host module so script and native code can call each other.
 * The constructor creates the runtime and a `console` global. `start()` must run next: it builds
 * the `native_hooks` object, creates the `SafeInvoker` that serves every hook, and sets up the
 * loader bridge. Native-to-script calls (`dispatchEvent`, `createCell`, `updateCell`,
 * `callMethod`, `dispatchPageEvent`, `dispatchApiReady`) find script functions on the global
 * `api$__vm`, which is looked up lazily. Script failures are logged only when the host is not in
 * debug mode, and the call then returns null. `shutdown()` closes the held handles and then
 * releases the runtime.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.canvas.ActionListDecoder;
import com.dorrobex.page.ScrollConstants;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class JsBridge {
    /**
     * Cleared by `shutdown()`, so the null checks in the dispatch methods then turn them into
     * no-ops.
     */
    private ModuleContext host;
    private final ScriptLogger logger;
    private final FunctionAdapter converter;
    /**
     * Stays null until `start()` runs `buildGlobalObject()`, so `isReady()` and every hook depend
     * on `start()` having been called.
     */
    private SafeInvoker handler;
    private V8Object nativeHooks;
    private V8Runtime v8;
    private V8Function magicsFunction;
    private V8Bridge hookSet;
    /**
     * Cached handle to the script global `api$__vm`, filled by `ensureVm()` on first use.
     */
    private V8Object apiVm;

    public JsBridge(ModuleContext host, ScriptLogger logger) {
        this.host = host;
        this.logger = logger;
        v8 = V8Runtime.create("global");
        converter = new FunctionAdapter(host);
        registerConsole(v8, logger);
    }

    private Object toJavaValue(Object v) {
        // Undefined is tested first and arrays before plain objects, because in J2V8 both
        // undefined and arrays are also `V8Object` instances and would otherwise fall into the map
        // branch.
        if (v instanceof V8Value && ((V8Value) v).isUndefined()) {
            return null;
        } else if (v instanceof V8Array) {
            return V8ObjectUtils.toList((V8Array) v, converter);
        } else if (v instanceof V8Object) {
            Map<String, ? super Object> map = V8ObjectUtils.toMap((V8Object) v, converter);
            // Script objects reach native code as a `StyleMap` over the converted map, not as a
            // raw map. Primitives and strings fall through unchanged.
            return new StyleMap(map);
        }
        return v;
    }

    /** Converts a script call's result, then closes its handle; the converted copy stays valid. */
    private Object takeJavaValue(Object v) {
        try {
            return toJavaValue(v);
        } finally {
            if (v instanceof V8Value) {
                ((V8Value) v).close();
            }
        }
    }

    private void registerConsole(V8Runtime vm, ScriptLogger logger) {
        // Uses the `v8` field rather than `vm`; the constructor passes the same runtime for both.
        V8Object console = v8.createObject();
        Class<?>[] args = new Class<?>[]{ String.class, String.class };
        // Exposes the logger's two-String `print` method to scripts as `console.print(a, b)`.
        console.registerJavaMethod(logger, "print", "print", args);
        vm.addValue("console", console);
        // Closes only the Java-side handle; the script global `console` keeps the object alive.
        console.close();
    }

    private void registerCreate(V8Object bridge) {
        JavaVoidCallback callback = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                String name = parameters.getString(1);
                // Arguments are id, name and then a value decoded from index 2 by
                // `V8Buffers.readValue` with this bridge's converter.
                Object value = V8Buffers.readValue(parameters, 2, converter);
                handler.createObject(id, name, value);
            }
        };
        bridge.registerJavaMethod(callback, "create");
    }

    private void registerSet(V8Object bridge) {
        JavaVoidCallback callback = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                Object value = V8Buffers.readValue(parameters, 1, converter);
                // The type argument is optional: a missing or non-string value at index 2 becomes
                // null.
                String type = parameters.length() > 2 && parameters.getType(2) == V8Value.STRING
                        ? parameters.getString(2) : null;
                handler.setArguments(id, value, type);
            }
        };
        bridge.registerJavaMethod(callback, "set");
    }

    private void registerListen(V8Object bridge) {
        JavaVoidCallback callback = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                String eventType = parameters.getString(1);
                boolean capture = parameters.getBoolean(2);
                // The type is optional; anything but a string at index 3 is treated as absent.
                String type = parameters.length() > 3 && parameters.getType(3) == V8Value.STRING
                        ? parameters.getString(3) : null;
                handler.listen(id, eventType, capture, type);
            }
        };
        bridge.registerJavaMethod(callback, "listen");
    }

    private void registerGet(V8Object bridge) {
        JavaCallback callback = new JavaCallback() {
            @Override
            public Object invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                String name = parameters.getString(1);
                String type = parameters.length() > 2 && parameters.getType(2) == V8Value.STRING
                        ? parameters.getString(2) : null;
                Object value = handler.getProperty(id, name, type);
                // The handler's result is turned back into a value V8 can return to the calling
                // script.
                return v8.toJavaResult(value);
            }
        };
        bridge.registerJavaMethod(callback, "get");
    }

    private void registerCall(V8Object bridge) {
        JavaCallback callback = new JavaCallback() {
            @Override
            public Object invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                String name = parameters.getString(1);
                Object arg;
                // A `flush` call decodes its third argument as an action list. A decode result of
                // null is replaced with an empty map, so the handler never receives null for a
                // flush.
                if ("flush".equals(name)) {
                    V8Object change = parameters.getObject(2);
                    arg = ActionListDecoder.decode(change);
                    if (arg == null) {
                        arg = new HashMap<String, Object>();
                    }
                } else {
                    arg = V8Buffers.readValue(parameters, 2, converter);
                }
                ScriptCaller caller = null;
                // A script function at index 3 is wrapped in a `ScriptCaller` for a reply. When
                // that argument is absent or not a function, `caller` stays null.
                if (parameters.length() > 3 && parameters.getType(3) == V8Value.V8_FUNCTION) {
                    caller = new ScriptCaller();
                    caller.setTarget(V8ObjectUtils.getValue(parameters, 3, converter));
                }
                String type = parameters.length() > 4 && parameters.getType(4) == V8Value.STRING
                        ? parameters.getString(4) : null;
                Object resp = handler.callMethod(id, name, arg, caller, type);
                return v8.toJavaResult(resp);
            }
        };
        bridge.registerJavaMethod(callback, "call");
    }

    private V8Object buildGlobalObject() {
        V8Object bridge = v8.createObject();
        // The handler must exist before any hook is registered, because each callback reads the
        // `handler` field when it runs.
        FileUrlResolver resolver = new FileUrlResolver(host.getContext(), host.getConfig());
        handler = new SafeInvoker(host, logger, resolver);
        // Adds the `app`, `devicePixelRatio` and `$magics` globals directly to the runtime, not to
        // the returned bridge object.
        installGlobals();
        registerCreate(bridge);
        registerSet(bridge);
        registerListen(bridge);
        registerCall(bridge);
        registerGet(bridge);
        registerContentLoaded(bridge);
        registerLoadAndExecute(bridge);
        registerExecute(bridge);
        registerLoad(bridge);
        registerDestroy(bridge);
        return bridge;
    }

    private void registerDestroy(V8Object bridge) {
        JavaVoidCallback callback = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object o, V8Array parameters) {
                String id = parameters.getString(0);
                // Here the optional type sits at index 1, right after the id.
                String type = parameters.length() > 1 && parameters.getType(1) == V8Value.STRING
                        ? parameters.getString(1) : null;
                handler.destroyObject(id, type);
            }
        };
        bridge.registerJavaMethod(callback, "destroy");
    }

    private void installGlobals() {
        v8.addValue("app", "android");
        // Boxed as a `Double` so `V8Runtime.addValue` takes its Double branch; other number types
        // would not be added.
        v8.addValue("devicePixelRatio", Double.valueOf(ScrollConstants.pixelRatio));
        JavaCallback callback = new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array parameters) {
                String key = parameters.getString(0);
                // Only `innerHeight` and `innerWidth` give a value, the display size converted to
                // CSS pixels; any other key returns null to the script.
                switch (key) {
                    case "innerHeight":
                        return ScrollConstants.toCssPixels(host.getDisplay().getHeight());
                    case "innerWidth":
                        return ScrollConstants.toCssPixels(host.getDisplay().getWidth());
                }
                return null;
            }
        };
        magicsFunction = v8.createFunction(callback);
        v8.addValue("$magics", magicsFunction);
    }

    private void registerContentLoaded(V8Object bridge) {
        JavaVoidCallback callback = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object o, V8Array parameters) {
                Object value = V8Buffers.readValue(parameters, 0, converter);
                handler.contentLoaded(value);
            }
        };
        bridge.registerJavaMethod(callback, "contentLoaded");
    }

    /**
     * Returns at once after a successful lookup. If the lookup throws, the error is dropped,
     * `apiVm` stays null and the next caller tries again.
     */
    private void ensureVm() {
        if (apiVm != null) {
            return;
        }
        try {
            apiVm = v8.getObject("api$__vm");
        } catch (Throwable ignored) {}
    }

    private void registerLoadAndExecute(V8Object bridge) {
        RequireFunction require = new RequireFunction(v8, handler);
        bridge.registerJavaMethod(require, "loadAndExecute");
    }

    private void registerExecute(V8Object bridge) {
        ScriptEvaluator executor = new ScriptEvaluator(v8, handler);
        bridge.registerJavaMethod(executor, "execute");
    }

    private void registerLoad(V8Object bridge) {
        JavaCallback callback = new JavaCallback() {
            @Override
            public Object invoke(V8Object o, V8Array parameters) {
                String resource = parameters.getString(0);
                return handler.resolvePath(resource);
            }
        };
        bridge.registerJavaMethod(callback, "load");
    }

    /**
     * Runs code with no script name and offset 0, returning the script's result. It returns null
     * when the runtime is gone or the run fails.
     */
    public final Object dispatchScript(String bytecode) {
        if (v8 != null) {
            try {
                return v8.run(bytecode);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "dispatch script[vm] failed.");
                    logger.onError(error);
                }
            }
        }
        return null;
    }

    /**
     * Like `dispatchScript`, but passes `tag` and `offset` as the script name and starting line.
     * The tag is also written into the error message.
     */
    public final Object runScript(String bytecode, String tag, int offset) {
        if (v8 != null) {
            try {
                return v8.executeScript(bytecode, tag, offset);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "dispatch script[" + tag + "] failed.");
                    logger.onError(error);
                }
            }
        }
        return null;
    }

    public final Object dispatchEvent(String id, String name, Object payload) {
        if (host != null && v8 != null) {
            ensureVm();
            // The argument array is closed in `finally` on success and on failure alike.
            V8Array parameters = v8.createArray();
            try {
                v8.pushValue(parameters, id);
                v8.pushValue(parameters, name);
                v8.pushValue(parameters, payload);
                // The script's result is converted by `takeJavaValue`, which also closes the
                // returned handle.
                Object result = apiVm.executeFunction("$_notify", parameters);
                return takeJavaValue(result);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "dispatch event failed.");
                    logger.onError(error);
                }
            } finally {
                parameters.close();
            }
        }
        return null;
    }

    /**
     * 调用脚本中的 $_createCell 方法
     *
     * @return cellId or null
     */
    public final String createCell(String id, String name, Object context, int frameId) {
        // Passes id, name, context and frameId in that order to the script function and returns
        // its string result directly.
        if (host != null && v8 != null) {
            ensureVm();
            V8Array parameters = v8.createArray();
            try {
                v8.pushValue(parameters, id);
                v8.pushValue(parameters, name);
                v8.pushValue(parameters, context);
                v8.pushValue(parameters, frameId);
                return apiVm.executeStringFunction("$_createCell", parameters);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "createCell failed.");
                    logger.onError(error);
                }
            } finally {
                parameters.close();
            }
        }
        return null;
    }

    /**
     * 调用脚本中的 $_updateCell 方法
     *
     * @return cellId or null
     */
    public final String updateCell(String id, String cellId, String key, Object payload, int frameId) {
        // Argument order is id, cellId, key, payload, frameId, and the script function must read
        // them in that order.
        if (host != null && v8 != null) {
            ensureVm();
            V8Array parameters = v8.createArray();
            try {
                v8.pushValue(parameters, id);
                v8.pushValue(parameters, cellId);
                v8.pushValue(parameters, key);
                v8.pushValue(parameters, payload);
                v8.pushValue(parameters, frameId);
                return apiVm.executeStringFunction("$_updateCell", parameters);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "updateCell failed.");
                    logger.onError(error);
                }
            } finally {
                parameters.close();
            }
        }
        return null;
    }

    public final void start() {
        // Must run before `dispatchApiReady()`, which passes `nativeHooks` to `$_start`, and
        // before `isReady()`, which reads `handler`.
        nativeHooks = buildGlobalObject();
        v8.addValue("native_hooks", nativeHooks);
        hookSet = new V8Bridge(v8, converter);
        hookSet.setLoader(host.getFileLoader());
        com.evdavex.log.StartupTrace.getInstance().mark("runtimeIntend");
    }

    public final void dispatchPageEvent(String target, Object payload) {
        // Unlike the other dispatchers, this one does not check `host` or `v8` before using them.
        ensureVm();
        V8Array parameters = v8.createArray();
        try {
            // Pushes directly instead of going through `pushValue`. The first argument is always
            // 0, and a null payload is sent as 0, so `dispatchPageEvent("x", null)` calls
            // `$_notify(0, "x", 0)`.
            parameters.push(0);
            parameters.push(target);
            parameters.push(payload == null ? 0 : payload);
            apiVm.executeVoidFunction("$_notify", parameters);
        } catch (Exception e) {
            if (!host.isDebug()) {
                ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "dispatch page event failed.");
                logger.onError(error);
            }
        } finally {
            parameters.close();
        }
    }

    public final V8Runtime getRuntime() {
        return v8;
    }

    public Object callMethod(String win, String name, Object data) {
        if (host != null && v8 != null) {
            ensureVm();
            V8Array parameters = v8.createArray();
            try {
                v8.pushValue(parameters, win);
                v8.pushValue(parameters, name);
                v8.pushValue(parameters, data);
                // Invokes the script's `$_method(win, name, data)` and converts the result into a
                // Java copy before its handle is closed.
                Object out = apiVm.executeFunction("$_method", parameters);
                return takeJavaValue(out);
            } catch (Exception e) {
                if (!host.isDebug()) {
                    ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "call method failed: " + name);
                    logger.onError(error);
                }
            } finally {
                parameters.close();
            }
        }
        return null;
    }

    public final boolean isReady() {
        return handler.isLoaded();
    }

    public final void dispatchApiReady() {
        ensureVm();
        V8Array params = v8.createArray();
        // Hands the `native_hooks` object built in `start()` to the script's `$_start`.
        params.push(nativeHooks);
        try {
            apiVm.executeVoidFunction("$_start", params);
        } catch (Exception e) {
            if (!host.isDebug()) {
                ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "dispatch apiready failed.");
                logger.onError(error);
            }
        } finally {
            params.close();
        }
    }

    public final void shutdown() {
        try {
            // Each handle is closed and cleared before `v8.release(true)`, because J2V8 checks for
            // handles still open when releasing with that flag.
            if (handler != null) {
                nativeHooks.close();
                nativeHooks = null;
            }
            if (hookSet != null) {
                hookSet.release();
                hookSet = null;
            }
            if (magicsFunction != null) {
                magicsFunction.close();
                magicsFunction = null;
            }
            if (apiVm != null) {
                apiVm.close();
                apiVm = null;
            }
            if (v8 != null) {
                v8.release(true);
                v8 = null;
            }
            host = null;
        } catch (Exception e) {
            e.printStackTrace();
            ScriptErrorInfo error = ScriptErrorInfo.fromException(e, "shutdown error.");
            logger.onError(error);
        }
    }
}
