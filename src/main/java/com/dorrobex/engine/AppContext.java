package com.dorrobex.engine;

import android.content.Context;
import android.view.ViewGroup;

import com.dorrobex.a.buffer.ScriptLogger;
import com.dorrobex.engine.api.EngineDelegate;
import com.dorrobex.engine.module.loader.FileLoader;

/**
 * The host of one script page: its window, container and the native services it lends.
 */
public interface AppContext {

    interface Appearance {
        /** Null when the host sets no color. */
        Integer getBackgroundColor();
    }

    /**
     * WebEngine also reports true when its container's activity is finishing.
     */
    boolean isFinishing();

    Context getContext();

    Appearance getAppearance();

    /**
     * In WebEngine, this reopens the last url unless the engine is destroyed.
     */
    void reload();

    FileLoader getFileLoader();

    ScriptLogger.LogListener getLogListener();

    /**
     * The view the page's root view is added to.
     */
    ViewGroup getContainer();

    boolean isDebug();

    /** The host's pages for the page's frame elements, or null when the host lends none. */
    EngineDelegate getDelegate();
}
