/*
 * Registers the plain container component under the type name "div", adding nothing to
 * ViewComponent apart from that name.
 */
package com.dorrobex.div;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.i.a.view.ViewComponent;

public class DivComponent extends ViewComponent {

    public DivComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "div";
    }
}
