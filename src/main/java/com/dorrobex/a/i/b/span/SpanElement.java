/*
 * Base text element typed "span"; the heading and paragraph elements extend it and call the
 * inherited createTextView before adding their own styling.
 */
package com.dorrobex.a.i.b.span;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.text.TextComponent;

/**
 * <span> 标签
 */
public class SpanElement extends TextComponent {

    public SpanElement(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "span";
    }
}
