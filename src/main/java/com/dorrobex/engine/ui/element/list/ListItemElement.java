package com.dorrobex.engine.ui.element.list;

import com.dorrobex.div.DivComponent;
import com.dorrobex.engine.ModuleContext;

/**
 * The list item element "li": a block inside a list.
 */
public class ListItemElement extends DivComponent {

    public ListItemElement(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        // Only the type is added; layout and defaults are the div's.
        return "li";
    }
}
