/*
 * Registers the "button" component: each view is a new ButtonView, and one shared ButtonBinder
 * applies and reads its attributes. The binder adds the button's form type and enabled state to
 * what the container binder handles, and reads the same names back from the view.
 */
package com.dorrobex.engine.ui.component.button;

import com.dorrobex.a.i.a.view.ViewComponent;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.container.ContainerBinder;

/**
 * The "button" component: a ButtonView. Attributes "form-type" (submit|reset), or "type" as the
 * button element names it, and "disabled".
 */
public class ButtonComponent extends ViewComponent<ButtonView> {
    /**
     * One binder per component, returned for every button view it creates.
     */
    private final ButtonBinder binder;

    public ButtonComponent(ModuleContext context) {
        super(context);
        binder = new ButtonBinder(context);
    }

    /** A button's own attributes on top of the container's. */
    private static class ButtonBinder extends ContainerBinder<ButtonView> {
        ButtonBinder(ModuleContext context) {
            super(context);
        }

        @Override
        public void setAttributes(ButtonView button, StyleMap model) {
            // Container attributes are applied first, and the button's own settings follow.
            super.setAttributes(button, model);
            // Both names write the same field in this order, so when both are given "form-type"
            // wins: type=submit with form-type=reset leaves "reset".
            for (String name : new String[]{"type", "form-type"}) {
                if (model.has(name)) {
                    button.setFormType(model.getString(name));
                }
            }
            if (model.has("disabled")) {
                // The attribute is the inverse of enabled, with false as getBoolean's fallback,
                // which enables the button.
                button.setEnabled(!model.getBoolean("disabled", false));
            }
        }

        @Override
        public Object getProperty(ButtonView button, String name) {
            if ("form-type".equals(name) || "type".equals(name)) {
                return button.getFormType();
            }
            if ("disabled".equals(name)) {
                // Reads back the inverse of the enabled state, matching how setAttributes wrote
                // it.
                return !button.isEnabled();
            }
            return super.getProperty(button, name);
        }
    }

    @Override
    public String getType() {
        return "button";
    }

    @Override
    public ButtonView newView(StyleMap attrs) {
        return new ButtonView(getHost());
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        return binder;
    }
}
