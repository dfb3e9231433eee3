/*
 * Registers the "radio" component by reusing the checkbox manager's binder, listener group and
 * "change" handling, changing only the type name and making each view a RadioView.
 */
package com.dorrobex.engine.ui.component.radio;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.ui.component.checkbox.CheckBoxGroupManager;

/**
 * The "radio" component: a RadioView, bound like a check box.
 */
public class RadioManager extends CheckBoxGroupManager<RadioView> {

    public RadioManager(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "radio";
    }

    @Override
    protected RadioView createView(StyleMap options) {
        return new RadioView(getContext());
    }
}
