/*
 * Registers the "movable-area" component: each view is a ScaleArea built from the host, one
 * ScaleAreaHandler serves as the callbacks for every area, and areas default to 10px by 10px.
 */
package com.dorrobex.engine.ui.component.movable;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.movableview.ScaleArea;
import com.dorrobex.movableview.ScaleAreaHandler;
import com.dorrobex.ui.BaseViewComponent;

/**
 * The "movable-area" component: a ScaleArea, the area its movable-view children are dragged in.
 * Attribute "scale-area".
 */
public class MovableAreaComponent extends BaseViewComponent<ScaleArea> {
    private final ScaleAreaHandler handler;

    public MovableAreaComponent(ModuleContext context) {
        super(context);
        // Created once per component and returned for every area view.
        handler = new ScaleAreaHandler(context);
    }

    @Override
    public String getType() {
        return "movable-area";
    }

    @Override
    protected ScaleArea createView(StyleMap options) {
        return new ScaleArea(getHost());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return handler;
    }

    @Override
    protected StyleMap defaultAttributes() {
        // A new map on each call, so changing one returned map leaves later defaults unchanged.
        StyleMap map = new StyleMap();
        map.put("width", "10px");
        map.put("height", "10px");
        return map;
    }
}
