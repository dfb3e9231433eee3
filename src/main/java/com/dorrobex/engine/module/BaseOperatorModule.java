/*
 * Gives operator modules no-op defaults. The lookup and invoke hooks return null and the lifecycle
 * hooks do nothing, so a subclass supplies createInstance and getType and overrides only the hooks
 * it needs.
 */
package com.dorrobex.engine.module;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;

public abstract class BaseOperatorModule<T> implements OperatorModule<T> {
    @Override
    public ComponentNode<T> getCallbacks(T t) {
        // A null here makes ModuleDispatcher.getProperty go straight to getValue.
        return null;
    }

    @Override
    public Object getValue(T t, String value) {
        return null;
    }

    @Override
    public Object invokeWithArgs(T t, String name, StyleMap arg, ScriptCaller caller) {
        return null;
    }

    @Override
    public void onAttach(String id, T t) {
    }

    @Override
    public void onDetach(T t) {
    }

    @Override
    public void onFlagChange(String id, T t, String event, boolean enable) {
    }

    @Override
    public void onUpdate(String id, T t, StyleMap prop) {
    }

}
