package com.uzmap.pkg.uzcore.uzmodule.host;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * What the built-in API modules ask of their window host: window methods by code with the call's
 * JSON, the activity, the app's info, and delayed work on the main thread.
 */
public interface ModuleHost {

    /**
     * Runs window method code (see WindowHost.invokeModuleMethod) with the call's JSON
     * ({arg, cbId}).
     */
    void sendMessage(int code, String json);

    /**
     * The window's activity, for calls that need an Activity rather than a plain Context.
     */
    Activity activity();

    Context getContext();

    UZWidgetInfo getWidgetInfo();

    void runOnUiThreadDelay(Runnable task, long delay);
}
