/*
 * Registers the "container" component type: createView builds a ContainerLayout cast to T, and
 * getCallbacks returns the same ContainerBinder for every component.
 */
package com.dorrobex.ui.container;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.ui.BaseViewComponent;

public class ContainerComponent<T extends ContainerLayout> extends BaseViewComponent {

    /**
     * Created once per component and returned for every view.
     */
    private final ContainerBinder<T> binder;

    public ContainerComponent(ModuleContext context) {
        super(context);
        binder = new ContainerBinder<>(context);
    }

    @Override
    public View createView(StyleMap model) {
        return newContainer(model);
    }

    @Override
    public ComponentNode getCallbacks(Object component) {
        return getCallbacks((T) component);
    }

    public ComponentNode<T> getCallbacks(T component) {
        return binder;
    }

    @Override
    public String getType() {
        return "container";
    }

    /**
     * Constructs a ContainerLayout whatever T is, using the host as context.
     */
    public T newContainer(StyleMap model) {
        return (T) new ContainerLayout(getHost());
    }
}
