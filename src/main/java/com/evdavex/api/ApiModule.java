package com.evdavex.api;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * A group of page API methods, answered with the help of the window host.
 */
public abstract class ApiModule {
    /**
     * Holds the window host, whatever the name; subclasses use it directly.
     */
    protected ModuleHost moduleContext;

    public ApiModule(ModuleHost moduleContext) {
        this.moduleContext = moduleContext;
    }

    /**
     * Context and widget info are read from the host on each call, not kept here.
     */
    public Context getContext() {
        return moduleContext.getContext();
    }

    public UZWidgetInfo getWidgetInfo() {
        return moduleContext.getWidgetInfo();
    }

    public abstract boolean supportsMethod(String method);

    /**
     * Answers through the call, or, when sync, returns the answer; null when there is none.
     */
    public abstract ModuleResult invoke(String method, ApiCall call, boolean sync);
}
