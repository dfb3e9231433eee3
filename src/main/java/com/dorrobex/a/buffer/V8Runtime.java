/*
 * Wraps one J2V8 runtime together with a `RuntimeEnvironment`. `create` builds both and installs a
 * `window` constructor whose prototype becomes the global object's prototype. The rest are thin
 * helpers for creating script values, pushing Java values and running code or global functions.
 * `release` frees the runtime first and then the environment.
 */
package com.dorrobex.a.buffer;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.nio.ByteBuffer;

/**
 * runtime 运行时
 * <p/>
 * 调用或者执行js代码时 使用
 */
public class V8Runtime {
    private V8 v8;
    private RuntimeEnvironment environment;

    public static V8Runtime create(String name){
        V8Runtime runtime = new V8Runtime();
        runtime.initialize(name);
        com.evdavex.log.StartupTrace.getInstance().mark("create v8 runtime");
        return runtime;
    }

    private void installWindow(V8 vm) {
        V8Function windowFunc = new V8Function(vm, new JavaCallback() {
            @Override
            public Object invoke(V8Object v8Object, V8Array v8Array) {
                // The constructor body does nothing; only its prototype object is used.
                return null;
            }
        });
        vm.add("window", windowFunc);
        V8Object prototype = windowFunc.getObject("prototype");
        windowFunc.close();
        // Makes the global object inherit from `window.prototype`. Both Java handles are closed
        // afterwards, while the script keeps its own references.
        vm.setPrototype(prototype);
        prototype.close();
    }

    private void initialize(String name) {
        v8 = V8.createV8Runtime(name);
        environment = RuntimeEnvironment.create();
        installWindow(v8);
    }

    public RuntimeEnvironment getEnvironment() {
        return environment;
    }

    public V8ArrayBuffer createArrayBuffer(int size) {
        return new V8ArrayBuffer(v8, size);
    }

    public V8ArrayBuffer createArrayBuffer(ByteBuffer buffer) {
        return new V8ArrayBuffer(v8, buffer);
    }

    public V8Function createFunction(JavaCallback callback) {
        return new V8Function(v8, callback);
    }

    public Object toJavaResult(Object resp) {
        return V8ObjectUtils.getV8Result(v8, resp);
    }

    public Object getTemplateData(String renderer, Object info, int isolate) {
        Object o = executeFunction("$_getTemplateData", renderer, info, isolate);
        // A non-null result is unwrapped by `V8Buffers.unwrap` before the handle is closed, so the
        // returned value must not depend on the handle staying open.
        Object result = o != null ? V8Buffers.unwrap(o) : null;
        if (o instanceof V8Value) {
            ((V8Value) o).close();
        }
        return result;
    }

    public Object executeScript(String code, String path, int index) {
        return v8.executeScript(code, path, index);
    }
    public Object executeScriptParts(String wrapper, String source, String appends, String path, int index){
        // The parts are joined with no separator, so wrapper "a(", source "b" and appends ")" run
        // as "a(b)". The wrapper and appends must form valid code around the source.
        String codes = wrapper + source + appends;
        return executeScript(codes, path, index);
    }

    public Object executeFunction(String method, Object...parameters){
        V8Array vParams = createArray();
        // A null varargs array calls the function with no arguments.
        if(parameters != null){
            for (Object item: parameters){
                pushValue(vParams, item);
            }
        }
        // Calls a function by name on the global object and returns V8's raw result. The caller
        // owns any handle in that result.
        Object result = v8.executeFunction(method, vParams);
        vParams.close();
        return result;
    }

    public void pushValue(V8Array array, Object value){
        V8ObjectUtils.pushValue(v8, array, value);
    }

    public void addValue(String key, Object value){
        // Only Boolean, Integer, Double, String and V8Value are added. A value of any other type,
        // such as a Long, leaves the global unset.
        if(value instanceof Boolean){
            v8.add(key, (Boolean)value);
        }else if(value instanceof Integer){
            v8.add(key, (Integer) value);
        }else if(value instanceof Double){
            v8.add(key, (Double) value);
        }else if(value instanceof String){
            v8.add(key, (String) value);
        }else if(value instanceof V8Value){
            v8.add(key, (V8Value) value);
        }
    }

    public void release(boolean reportMemory){
        v8.release(reportMemory);
        environment.release();
    }

    public V8Object createObject(){
        return new V8Object(v8);
    }

    public Object run(String code){
        // Runs with no script name and line offset 0.
        return executeScript(code, null, 0);
    }
    public V8Array createArray(){
        return new V8Array(v8);
    }
    public V8Object getObject(String name){
        return v8.getObject(name);
    }
}
