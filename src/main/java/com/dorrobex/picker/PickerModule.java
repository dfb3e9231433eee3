package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

/**
 * The "picker" view component. It creates PickerView views and routes attribute and method calls
 * to one shared attribute parser.
 */
public class PickerModule extends BaseViewComponent {

    /**
     * These names are exported to script; invokeWithArgs handles only these, and any other name
     * returns null with no effect.
     */
    private static String[] SUPPORTED_METHODS = {"setData"};
    private final PickerAttributeParser parser;

    public PickerModule(ModuleContext moduleContext) {
        super(moduleContext);
        parser = new PickerAttributeParser(moduleContext);
    }

    private void applyData(PickerView view, StyleMap data) {
        parser.parseData(view, data);
    }

    @Override
    public View createView(StyleMap style) {
        return createPicker(style);
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return getParser((PickerView) view);
    }

    /**
     * The view argument is not used; every widget shares the same parser instance.
     */
    public PickerAttributeParser getParser(PickerView view) {
        return parser;
    }

    @Override
    protected Object invokeWithArgs(View view, String method, StyleMap params, ScriptCaller caller) {
        return callMethod((PickerView) view, method, params, caller);
    }

    public Object callMethod(PickerView view, String method, StyleMap params, ScriptCaller caller) {
        switch (method) {
            case "setData":
                applyData(view, params);
                break;
        }
        return null;
    }

    @Override
    public String getType() {
        return "picker";
    }

    public PickerView createPicker(StyleMap style) {
        // The style argument is ignored here; attributes arrive later through the parser.
        return new PickerView(getHost());
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(SUPPORTED_METHODS);
    }
}
