package com.dorrobex.engine.ui.element.button;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.ui.component.button.ButtonComponent;
import com.dorrobex.engine.ui.component.button.ButtonView;

/**
 * The one "button" module: the button component, whose form type ("type" or "form-type": submit,
 * reset or button) is "submit" when none is given, as the button element's is.
 */
public class ButtonElement extends ButtonComponent {

    public ButtonElement(ModuleContext context) {
        super(context);
    }

    @Override
    public ButtonView newView(StyleMap attrs) {
        ButtonView view = super.newView(attrs);
        // Every new view starts with form type submit, the default used when no type is given.
        view.setFormType("submit");
        return view;
    }
}
