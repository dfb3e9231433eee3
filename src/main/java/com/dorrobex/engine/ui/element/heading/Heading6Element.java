package com.dorrobex.engine.ui.element.heading;

import com.dorrobex.a.i.b.heading.HeadingElement;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

/**
 * The &lt;h6&gt; element: bold text at the level's size, with the level's margin above and below.
 */
public class Heading6Element extends HeadingElement {

    public Heading6Element(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h6";
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attributes = new StyleMap();
        attributes.set("fontSize", getHeadingSize(6) + "px");
        // Two-value margin: the level's margin above and below, none at the sides. A margin of 20
        // gives "20px 0px".
        attributes.set("margin", getHeadingMargin(6) + "px 0px");
        return attributes;
    }
}
