package com.uzmap.pkg.uzcore.uzmodule;

import android.webkit.JavascriptInterface;

import com.evdavex.core.MainThread;
import com.evdavex.log.Logger;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.JsInterface;
import com.uzmap.pkg.uzcore.ModuleManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.events.FullListener;
import com.uzmap.pkg.uzcore.script.ApiScript;
import com.uzmap.pkg.uzcore.uzmodule.event.ModuleEvent;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A frame's bridge from its page's script to native modules. The page reaches it as the global
 * object named by ApiScript.getApiObjectName(): require(name) gives the script stub of a module,
 * invoke(module, method, options) calls the module's jsmethod_ with the options {arg, cbId}, and
 * add/removeEventListener register page events. A call whose arg names an apiMethodName goes to
 * the window host's API router instead; with "sync" in the options its value is returned.
 */
public class UzModuleBridge {

    private static final String PREFIX = "jsmethod_";

    private final FrameWebView frame;
    /**
     * Holds one instance per module name for this page, made on first use; clear() drops them all.
     */
    private final Map<String, UZModule> modules = new HashMap<>();
    private final Bridge bridge = new Bridge();
    /**
     * Records whether the interface is registered, so release() removes it only once.
     */
    private boolean attached;

    public UzModuleBridge(FrameWebView frame) {
        this.frame = frame;
    }

    /**
     * Hands the bridge to the page; a transparent (popup or child) frame gets it as well.
     */
    public void init(boolean transparent, String baseUrl) {
        // Registering under this name is what makes the Bridge methods visible to the page's
        // script.
        frame.addJsInterface(bridge, ApiScript.getApiObjectName());
        attached = true;
    }

    private UZModule getOrCreate(String name) {
        UZModule module = modules.get(name);
        if (module != null) {
            return module;
        }
        // A name maps to a class only through ModuleManager's list; an unlisted name gives null.
        String className = ModuleManager.getInstance(frame.getContext()).getModuleClass(name);
        if (className == null) {
            return null;
        }
        try {
            // Requires a public constructor that takes UZWebView; the frame itself is passed as
            // the page.
            module = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(frame);
        } catch (Exception | LinkageError e) {
            Logger.error("module " + name + " (" + className + ") cannot be made", e);
            return null;
        }
        // Only modules that were made are cached, so a failed module is tried again on the next
        // call.
        modules.put(name, module);
        return module;
    }

    private static Method findMethod(UZModule module, String method) {
        try {
            // getMethod finds public methods only, inherited ones included, and needs exactly one
            // UZModuleContext parameter.
            return module.getClass().getMethod(PREFIX + method, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Calls the module's jsmethod_. A method that returns a value runs at once and its value is
     * returned; others run on the main thread and Boolean.TRUE is returned. An unknown module or
     * method gives null.
     */
    public Object invoke(String moduleName, String method, final UZModuleContext context) {
        final UZModule module = getOrCreate(moduleName);
        if (module == null) {
            Logger.warn("unknown module " + moduleName);
            return null;
        }
        final Method target = findMethod(module, method);
        if (target == null) {
            Logger.warn("module " + moduleName + " has no method " + method);
            return null;
        }
        // A method with a value runs on the calling thread (the script's bridge thread) so the
        // page can wait for that value.
        if (target.getReturnType() != void.class) {
            return call(module, target, context);
        }
        // void methods are posted to the main thread, and the call returns before they run.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                call(module, target, context);
            }
        });
        return Boolean.TRUE;
    }

    private static Object call(UZModule module, Method target, UZModuleContext context) {
        try {
            return target.invoke(module, context);
        } catch (InvocationTargetException e) {
            // The module's own exception is logged instead of the reflective wrapper, and the
            // caller gets null.
            Logger.error("module method " + target.getName() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Logger.error("module method " + target.getName() + " cannot be called", e);
        }
        return null;
    }

    /**
     * The script stub of a module, an object with one function per jsmethod_, or null when the
     * module list has no such module.
     */
    public String call(String moduleName) {
        UZModule module = getOrCreate(moduleName);
        if (module == null) {
            return null;
        }
        String quoted = JSONObject.quote(moduleName);
        StringBuilder stub = new StringBuilder("(function(){var m={};");
        // getMethods lists public methods only, inherited ones included, in no fixed order.
        for (Method method : module.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith(PREFIX) || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            name = name.substring(PREFIX.length());
            // Names are JSON-quoted so they stay valid string literals. For module "audio" with
            // jsmethod_play this gives m["play"]=function(){return
            // $b(g.invoke("audio","play",$e(arguments)));};
            stub.append("m[").append(JSONObject.quote(name)).append("]=function(){return $b(g.invoke(")
                    .append(quoted).append(',').append(JSONObject.quote(name)).append(",$e(arguments)));};");
        }
        // The text is a single expression that evaluates to the stub object.
        return stub.append("return m;})()").toString();
    }

    /**
     * Drops the module instances of the page that is left.
     */
    public void clear() {
        // The next require or invoke creates fresh instances.
        modules.clear();
    }

    public void release() {
        clear();
        if (attached) {
            frame.removeJsInterface(ApiScript.getApiObjectName());
            attached = false;
        }
    }

    /**
     * What the page's script calls.
     */
    public class Bridge implements JsInterface {

        @JavascriptInterface
        public String require(String moduleName) {
            return call(moduleName);
        }

        @JavascriptInterface
        public String invoke(String moduleName, String method, String options) {
            // Reported for every call, API or module, before the call is dispatched.
            ModuleManager.getInstance(frame.getContext()).onPageCall();
            UZModuleContext context = UZModuleContext.fromCall(options, frame);
            Object result;
            // When arg has apiMethodName, the window host's router handles the call, and
            // moduleName and method are ignored.
            if (context.has("apiMethodName")) {
                FullListener host = frame.getController();
                // sync is read from the whole options, not from arg. With no host the result is
                // null.
                result = host != null ? host.invokeApi(context, new JsonContext(options).optBoolean("sync")) : null;
            } else {
                result = UzModuleBridge.this.invoke(moduleName, method, context);
            }
            // Only a ModuleResult reaches the page. Boolean.TRUE from a posted call, and any other
            // value, comes back as "N".
            return ModuleResult.tag(result instanceof ModuleResult ? result : null);
        }

        @JavascriptInterface
        public void addEventListener(String options) {
            // The event name comes from arg.name, and the context keeps cbId so every firing
            // answers the same callback.
            final UZModuleContext context = UZModuleContext.fromCall(options, frame);
            // Add and remove are both posted to the main thread, so they take effect in the order
            // the page called them.
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    frame.handleModuleEvent(new ModuleEvent(context.optString("name"), context));
                }
            });
        }

        @JavascriptInterface
        public void removeEventListener(String options) {
            final UZModuleContext context = UZModuleContext.fromCall(options, frame);
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    frame.onModuleEventDone(new ModuleEvent(context.optString("name"), context));
                }
            });
        }
    }
}
