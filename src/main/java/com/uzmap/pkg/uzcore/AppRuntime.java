package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.config.RuntimeConfig;

/**
 * The running app's process; it exists once AppContext holds the process context.
 */
public final class AppRuntime {
    /**
     * Created eagerly; getInstance gates it on the context rather than creating it.
     */
    private static final AppRuntime instance = new AppRuntime();

    private AppRuntime() {
    }

    /**
     * Null until AppContext has been initialized with a context (or after that context is gone).
     */
    public static AppRuntime getInstance() {
        return AppContext.getContext() == null ? null : instance;
    }

    public Context getContext() {
        // Always the current AppContext context, which may be null.
        return AppContext.getContext();
    }

    /** The runtime switches of the app's config.xml. */
    public RuntimeConfig getConfig() {
        return RuntimeConfig.fromAppConfig();
    }
}
