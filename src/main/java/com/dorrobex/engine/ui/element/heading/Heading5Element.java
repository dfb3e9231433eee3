package com.dorrobex.engine.ui.element.heading;

import com.dorrobex.a.i.b.heading.HeadingElement;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;

/**
 * The &lt;h5&gt; element: bold text at the level's size, with the level's margin above and below.
 */
public class Heading5Element extends HeadingElement {

    public Heading5Element(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "h5";
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attributes = new StyleMap();
        attributes.set("fontSize", getHeadingSize(5) + "px");
        // Two-value margin: the level's margin above and below, none at the sides. A margin of 18
        // gives "18px 0px".
        attributes.set("margin", getHeadingMargin(5) + "px 0px");
        return attributes;
    }
}
