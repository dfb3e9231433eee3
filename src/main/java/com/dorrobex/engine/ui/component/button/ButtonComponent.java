package com.dorrobex.engine.ui.component.button;

import com.dorrobex.a.i.a.view.ViewComponent;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.container.ContainerBinder;

/**
 * The "button" component: a ButtonView. Attributes "form-type" (submit|reset) and "disabled".
 */
public class ButtonComponent extends ViewComponent<ButtonView> {
    private final ButtonBinder binder;

    public ButtonComponent(ModuleContext context) {
        this(context, "form-type");
    }

    /** The form type is read from the attribute of that name. */
    protected ButtonComponent(ModuleContext context, String formTypeName) {
        super(context);
        binder = new ButtonBinder(context, formTypeName);
    }

    /** A button's own attributes on top of the container's. */
    private static class ButtonBinder extends ContainerBinder<ButtonView> {
        private final String formTypeName;

        ButtonBinder(ModuleContext context, String formTypeName) {
            super(context);
            this.formTypeName = formTypeName;
        }

        @Override
        public void setAttributes(ButtonView button, StyleMap model) {
            super.setAttributes(button, model);
            if (model.has(formTypeName)) {
                button.setFormType(model.getString(formTypeName));
            }
            if (model.has("disabled")) {
                button.setEnabled(!model.getBoolean("disabled", false));
            }
        }

        @Override
        public Object getProperty(ButtonView button, String name) {
            if (formTypeName.equals(name)) {
                return button.getFormType();
            }
            if ("disabled".equals(name)) {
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
