package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.property.PropertyHandler;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

/**
 * The "picker" view component. It creates PickerWidget views and routes attribute and method calls
 * to one shared attribute parser.
 */
public class PickerModule extends BaseViewComponent {

    /**
     * These names are exported to script; callMethod handles only these, and any other name
     * returns null with no effect.
     */
    private static String[] SUPPORTED_METHODS = {"setData"};
    private final PickerAttributeParser parser;

    public PickerModule(ModuleContext moduleContext) {
        super(moduleContext);
        parser = new PickerAttributeParser(moduleContext);
    }

    private void applyData(PickerWidget view, StyleMap data) {
        parser.parseData(view, data);
    }

    @Override
    public View createView(StyleMap style) {
        return createState(style);
    }

    @Override
    public PropertyHandler getCallbacks(Object view) {
        return getParser((PickerWidget) view);
    }

    /**
     * The view argument is not used; every widget shares the same parser instance.
     */
    public PickerAttributeParser getParser(PickerWidget view) {
        return parser;
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap params, ScriptCaller caller) {
        return callMethod((PickerWidget) view, method, params, caller);
    }

    public Object callMethod(PickerWidget view, String method, StyleMap params, ScriptCaller caller) {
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

    public PickerWidget createState(StyleMap style) {
        // The style argument is ignored here; attributes arrive later through the parser.
        return new PickerWidget(getHost());
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(SUPPORTED_METHODS);
    }
}
