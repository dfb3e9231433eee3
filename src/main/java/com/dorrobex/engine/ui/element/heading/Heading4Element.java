package com.dorrobex.engine.ui.element.heading;

import com.dorrobex.a.i.b.heading.HeadingElement;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

/**
 * The &lt;h4&gt; element: bold text at the level's size, with the level's margin above and below.
 */
public class Heading4Element extends HeadingElement {

    public Heading4Element(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h4";
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attributes = new StyleMap();
        attributes.set("fontSize", getHeadingSize(4) + "px");
        // Two-value margin: the level's margin above and below, none at the sides. A margin of 16
        // gives "16px 0px".
        attributes.set("margin", getHeadingMargin(4) + "px 0px");
        return attributes;
    }
}
