package com.dorrobex.engine.api;

/**
 * Receives the console messages and script errors of an engine page.
 */
public abstract class EngineListener {

    /**
     * WebEngine calls this once for each console line of the page.
     */
    public abstract void onMessage(ScriptMessage message);
}
