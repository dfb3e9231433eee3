/*
 * Registers the "select" component. It builds a SelectView with a fresh SelectAdapter and its own
 * SelectItemListener, and shares one SelectAttributes for attribute updates. It exposes one
 * script-callable method, "setData", which replaces the list's entries.
 */
package com.dorrobex.picker;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;

import java.util.List;

public class SelectModule extends BaseViewComponent {
    /**
     * Names published through getBridgeObject; each one needs a matching case in invokeMethod.
     */
    private static String[] methodNames = new String[]{"setData"};
    private final SelectAttributes attributes;

    public SelectModule(ModuleContext context) {
        super(context);
        this.attributes = new SelectAttributes(context);
    }

    private void applyData(SelectView view, StyleMap style) {
        // The list is read without an element type and cast to strings; a missing "data" entry
        // leaves the entries unchanged.
        List<String> items = (List<String>) style.getList("data", (Class) null);
        if (items != null) {
            attributes.setItems(view, items);
        }
    }

    @Override
    public View createView(StyleMap style) {
        return createSelectView(style);
    }

    @Override
    public ComponentNode getCallbacks(Object object) {
        return getAttributes((SelectView) object);
    }

    public SelectAttributes getAttributes(SelectView view) {
        return attributes;
    }

    @Override
    public Object invokeWithArgs(View view, String method, StyleMap style, ScriptCaller callback) {
        return invokeMethod((SelectView) view, method, style, callback);
    }

    public Object invokeMethod(SelectView view, String method, StyleMap style, ScriptCaller callback) {
        switch (method) {
            case "setData":
                applyData(view, style);
                break;
        }
        // Every call returns null, and unknown method names do nothing.
        return null;
    }

    @Override
    public String getType() {
        return "select";
    }

    public SelectView createSelectView(StyleMap style) {
        SelectView view = new SelectView(getContext());
        attachAdapter(view);
        // Each view gets a new listener, so skipping the first selection callback applies to each
        // view separately.
        view.setOnItemSelectedListener(new SelectItemListener(getHost()));
        return view;
    }

    private void attachAdapter(SelectView view) {
        view.setAdapter(new SelectAdapter(getContext()));
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildJsMethods(methodNames);
    }
}
