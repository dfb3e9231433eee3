package com.dorrobex.engine.module.loader;

import com.dorrobex.engine.StyleMap;

/**
 * The host's native API modules as a page script reaches them through the bridge object (A, G,
 * require, E, ES).
 */
public interface FileLoader {

    Object getModule(int id);

    Object createModule(int id, StyleMap props);

    /**
     * file, path and props are handed on as the script gave them.
     */
    Object evaluate(String file, String path, StyleMap props);

    Object evaluateSimple(String path, String page);

    Object require(String name);

    void reportError(String name, String message);
}
