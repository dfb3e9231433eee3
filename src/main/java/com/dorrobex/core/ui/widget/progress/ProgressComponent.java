/*
 * Plugs ProgressBarView into the component system under the type "progress". createView builds a
 * bar with the default look, defaultAttributes supplies a size of 160 by 6, and updates go through
 * applyAttributes. A single ProgressAttributeParser, built in the constructor with the same parent
 * context, serves every view; getCallbacks and getAttributeParser return it whatever view is
 * passed.
 */
package com.dorrobex.core.ui.widget.progress;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class ProgressComponent extends BaseViewComponent {

    /**
     * Creates a new view using the attributes
     *
     * @param attr the style attributes
     *
     * @return the newly created view
     */
    @Override
    public View createView(StyleMap attr) {
        return createProgressBar(attr);
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return getAttributeParser((ProgressBarView)view);
    }

    @Override
    public String getType() {
        return "progress";
    }

    @Override
    public void onUpdate(String id, View view, StyleMap attributes){
        applyAttributes(id, (ProgressBarView)view, attributes);
    }

    @Override
    public void onFlagChange(String id, View view, String name, boolean on){
        applyStringValue(id, (ProgressBarView)view, name, on);
    }

    private final ProgressAttributeParser attributeParser;

    public ProgressComponent(ModuleContext parent) {
        super(parent);

        attributeParser = new ProgressAttributeParser(parent);
    }

    public ProgressAttributeParser getAttributeParser(ProgressBarView view) {
        return attributeParser;
    }

    public void applyAttributes(String id, ProgressBarView view, StyleMap attr){
        // The parser runs over the entire map, not only backgroundColor, but only when
        // backgroundColor is present; the base update runs in every case.
        if (attr.has("backgroundColor")){
            getAttributeParser(view).setProperty(view, attr);
        }
        super.onUpdate(id, view, attr);

    }

    public void applyStringValue(String id, ProgressBarView view, String name, boolean on){
        if ("activeend".equals(name)){

        }
    }

    /**
     * Returns the default style map of this component
     *
     * @return the default style map of this component
     */
    @Override
    public StyleMap defaultAttributes() {
        StyleMap map = new StyleMap();
        map.set("width", 160);
        map.set("height", 6);
        return map;
    }

    public ProgressBarView createProgressBar(StyleMap attr) {
        return new ProgressBarView(getContext());
    }
}
