/*
 * Paragraph element: a span text view that defaults to a vertical margin of 16px and places its
 * text at the top-left.
 */
package com.dorrobex.a.i.b.paragraph;

import android.view.Gravity;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.i.b.span.SpanElement;
import com.dorrobex.text.AutoLinesTextView;

public class ParagraphElement extends SpanElement {

    public ParagraphElement(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "p";
    }

    @Override
    public StyleMap defaultAttributes() {
        StyleMap attributes = new StyleMap();
        // Two-value shorthand: 16px top and bottom, 0px left and right.
        attributes.set("margin", "16px 0px");
        return attributes;
    }

    @Override
    public AutoLinesTextView createView(StyleMap state) {
        final AutoLinesTextView view = super.createTextView(state);
        // Horizontal and vertical gravity are both set, so text starts at the top-left corner
        // whatever the view's height.
        view.setGravity(Gravity.LEFT | Gravity.TOP);
        return view;
    }
}
