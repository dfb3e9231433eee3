/*
 * Names the component type "switch" and makes each instance's view a ToggleView on the module
 * context; everything else comes from CheckBoxGroupManager.
 */
package com.dorrobex.engine.ui.component.toggle;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.ui.component.checkbox.CheckBoxGroupManager;

/**
 * The "switch" component: a ToggleView, bound like a check box.
 */
public class ToggleComponent extends CheckBoxGroupManager<ToggleView> {

    public ToggleComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "switch";
    }

    @Override
    protected ToggleView createView(StyleMap options) {
        // The options map is not read, so every switch view starts out the same.
        return new ToggleView(getContext());
    }
}
