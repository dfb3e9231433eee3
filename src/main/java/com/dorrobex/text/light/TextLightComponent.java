/*
 * Registers the "text-light" component type: each createView call builds a new TextLightView
 * without reading its style argument. One TextStyleHandler, created in the constructor, is handed
 * out as the style callbacks.
 */
package com.dorrobex.text.light;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class TextLightComponent extends BaseViewComponent {

    public TextLightComponent(ModuleContext context)  {
        super(context);
        this.handler = new TextStyleHandler(context);
    }

    @Override
    public View createView(StyleMap param) {
        return newTextView(param);
    }


    @Override
    public ComponentNode getCallbacks(Object bridge) {
        // A bridge that is not a TextLightView makes this cast fail. getHandler returns the one
        // shared handler whatever view it is given.
        TextLightView view = (TextLightView)bridge;
        return getHandler(view);
    }

    public TextStyleHandler getHandler(TextLightView v) {
        return handler;
    }

    private final TextStyleHandler handler;

    public TextLightView newTextView(StyleMap style) {
        return new TextLightView(getContext());
    }

    @Override
    public String getType() {
        return "text-light";
    }

}
