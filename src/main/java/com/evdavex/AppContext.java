/*
 * Process-wide holder: initialize creates the instance once, and getInstance throws until that has
 * happened. The Android context is held only through a weak reference. An icon handler lives on
 * the instance, while the debug flag is static and works with or without an instance.
 */
package com.evdavex;

import android.content.Context;

import com.dorrobex.engine.Engine;
import com.evdavex.core.icons.IconHandler;

import java.lang.ref.WeakReference;

public final class AppContext {
    private static WeakReference<Context> contextRef;
    private static AppContext instance;
    private static boolean debugMode;
    private IconHandler handler;

    public static AppContext getInstance() {
        if (instance == null) {
            throw new RuntimeException("You must call AppContext.initialize at first!");
        }
        return instance;
    }

    /**
     * Only the first call stores its context. Later calls return the existing instance and ignore
     * the argument, so setContext is what replaces it.
     */
    public static AppContext initialize(Context context) {
        if (instance == null) {
            instance = new AppContext();
            instance.setContext(context);
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * Returns null before any context is set or after the referenced one has been collected, so
     * getPackageName needs a live context.
     */
    public static Context getContext() {
        WeakReference<Context> weakReference = contextRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    private AppContext() {
    }

    public void setHandler(IconHandler iconHandler) {
        this.handler = iconHandler;
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public IconHandler getHandler() {
        return this.handler;
    }

    public void shutdown() {
        Engine.shutdown();
    }
}
