/*
 * Defines the "ul" block as a DivComponent whose only additions are its type name and default
 * spacing.
 */
package com.dorrobex.engine.ui.element.list;

import com.dorrobex.div.DivComponent;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

/**
 * The list element "ul": a block whose items are indented.
 */
public class ListElement extends DivComponent {

    public ListElement(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "ul";
    }

    @Override
    public StyleMap defaultAttributes() {
        // Defaults give 16px above and below, no side margin, and 40px of left padding that
        // indents the items.
        StyleMap attributes = new StyleMap();
        attributes.set("margin", "16px 0px");
        attributes.set("paddingLeft", "40px");
        return attributes;
    }
}
