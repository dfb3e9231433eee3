/*
 * Registers the "view" container type and builds each container as a ViewNode bound to the host.
 */
package com.dorrobex.a.i.a.view;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.container.ContainerComponent;
import com.dorrobex.ui.container.ContainerLayout;

public class ViewComponent<T extends ViewNode> extends ContainerComponent {
    public ViewComponent(ModuleContext element) {
        super(element);
    }
    @Override
    public String getType() {
        return "view";
    }
    @Override
    public ContainerLayout newContainer(StyleMap attrs) {
        return newView(attrs);
    }

    public T newView(StyleMap attrs){
        // Unchecked cast: a subclass declaring a narrower T must override newView, or code
        // expecting T hits a ClassCastException where it uses the result.
        return (T)new ViewNode(getHost());
    }
}
