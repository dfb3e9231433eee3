package com.dorrobex.widget.sticky;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

/**
 * The "sticky" element: a StickyView, which the vertical scroll-view it sits in pins at its
 * offset-top; it reports "scroll" once the script listens.
 */
public class StickyModule extends BaseViewComponent<StickyView> {

    private final StickyParser parser;

    public StickyModule(ModuleContext context) {
        super(context);
        // One parser serves every view of this module; getCallbacks returns it whatever the view.
        parser = new StickyParser(context);
    }

    @Override
    public String getType() {
        return "sticky";
    }

    @Override
    protected StickyView createView(StyleMap options) {
        return new StickyView(getHost());
    }

    @Override
    public ComponentNode<StickyView> getCallbacks(Object view) {
        return parser;
    }

    @Override
    protected void onFlagChange(String id, StickyView view, String event, boolean enabled) {
        // Only "scroll" is handled here: the view reports scrolling only while listening. Other
        // events go to the base class.
        if ("scroll".equals(event)) {
            view.setListening(enabled);
        } else {
            super.onFlagChange(id, view, event, enabled);
        }
    }
}
