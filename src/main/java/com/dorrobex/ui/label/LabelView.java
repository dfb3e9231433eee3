/*
 * A ViewNode for label elements, printed as "[label]" and handled by LabelModule and
 * LabelClickBinder.
 */
package com.dorrobex.ui.label;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.i.a.view.ViewNode;

public class LabelView extends ViewNode {
    public LabelView(ModuleContext context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[label]";
    }

}
