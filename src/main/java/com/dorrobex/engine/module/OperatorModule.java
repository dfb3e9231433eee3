/*
 * Defines the contract between ModuleDispatcher and one kind of script-created object T.
 * createInstance builds the object and getType names the type it is filed under. The on* hooks
 * follow the object from attach, through updates and flag changes, to detach.
 */
package com.dorrobex.engine.module;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;

public interface OperatorModule<T> {

    ComponentNode<T> getCallbacks(T t);

    Object getValue(T t, String name);

    Object invokeWithArgs(T t, String name, StyleMap args, ScriptCaller caller);

    T createInstance(String id, StyleMap style);

    /**
     * 返回该类映射的节点类型名称。
     */
    String getType();

    /**
     * createInstance之后调用
     */
    void onAttach(String id, T t);

    /**
     * 设置style时调用
     */
    void onUpdate(String id, T t, StyleMap style);

    /**
     * 添加或移除监听时调用，listener为监听名称
     */
    void onFlagChange(String id, T t, String listener, boolean enable);

    /**
     * 卸载对象时调用
     */
    void onDetach(T t);
}
