package com.dorrobex.engine.ui.element.button;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.ui.component.button.ButtonComponent;
import com.dorrobex.engine.ui.component.button.ButtonView;

/**
 * The button element: like the button component, with the form type in "type", and "submit" when
 * none is given (submit, reset or button).
 */
public class ButtonElement extends ButtonComponent {

    public ButtonElement(ModuleContext context) {
        super(context, "type");
    }

    @Override
    public ButtonView newView(StyleMap attrs) {
        ButtonView view = super.newView(attrs);
        view.setFormType("submit");
        return view;
    }
}
