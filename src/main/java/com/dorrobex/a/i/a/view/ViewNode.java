/*
 * Plain container layout for the "view" type whose toString adds the identity hash code so
 * instances can be told apart.
 */
package com.dorrobex.a.i.a.view;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;

public class ViewNode extends ContainerLayout {
    public ViewNode(ModuleContext element) {
        super(element);
    }
    @Override
    public String toString() {
        return "[view]@" + this.hashCode();
    }
}
