/*
 * Turns V8 function values into JsCallback wrappers bound to the module context during type
 * adaptation; other values fall back to default conversion.
 */
package com.dorrobex.a.buffer;

import com.dorrobex.engine.ModuleContext;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.SingleTypeAdapter;
import com.eclipsesource.v8.utils.TypeAdapter;

public class FunctionAdapter extends SingleTypeAdapter {

    private final ModuleContext engine;

    public FunctionAdapter(ModuleContext engine) {
        super(V8Value.V8_FUNCTION);
        this.engine = engine;
    }

    public Object adapt(Object receiver) {
        if (!(receiver instanceof V8Function)) {
            return TypeAdapter.DEFAULT;
        }
        // twin gives the callback a handle of its own that outlives the receiver's, and setWeak
        // lets that handle be released once V8 collects the function.
        V8Function callback = ((V8Function)receiver).twin();
        callback.setWeak();
        return new JsCallback(engine, callback);
    }

}
