/*
 * Binding component for container layouts that adds nothing of its own: reading properties and
 * setting attributes both go straight to ViewComponent.
 */
package com.dorrobex.ui.container;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;

public class ContainerBinder<T extends ContainerLayout> extends ViewComponent<T> {

    public ContainerBinder(ModuleContext context) {
        super(context);
    }

    @Override
    public Object getProperty(T component, String name) {
        return super.getProperty(component, name);
    }

    @Override
    public void setAttributes(T component, StyleMap model) {
        super.setAttributes(component, model);
    }
}
