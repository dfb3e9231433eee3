package com.dorrobex.engine.ui.element.heading;

import com.dorrobex.a.i.b.heading.HeadingElement;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

/**
 * The &lt;h1&gt; element: bold text at the level's size, with the level's margin above and below.
 */
public class Heading1Element extends HeadingElement {

    public Heading1Element(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h1";
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attributes = new StyleMap();
        attributes.set("fontSize", getHeadingSize(1) + "px");
        // Two-value margin: the level's margin above and below, none at the sides. A margin of 10
        // gives "10px 0px".
        attributes.set("margin", getHeadingMargin(1) + "px 0px");
        return attributes;
    }
}
