package com.dorrobex.engine.host;

import com.dorrobex.a.buffer.ModuleSource;

/**
 * What the script logger needs from its page: where the page's scripts come from, and whether
 * the page runs in debug mode.
 */
public interface ScriptHost {

    /**
     * The source the page's scripts are loaded from.
     */
    ModuleSource getConfig();

    boolean isDebug();
}
