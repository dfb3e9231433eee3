/*
 * Applies textarea properties: the inherited input attributes first, then auto height and text
 * alignment.
 */
package com.dorrobex.a.i.b.textarea;

import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.widget.input.InputAttributes;
import com.dorrobex.ui.layout.ZIndexLayout.ZIndexLayoutParams;

public class TextAreaComponent<T extends TextAreaView> extends InputAttributes<T> {
    public TextAreaComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public void setProperty(T element, StyleMap state) {
        super.setProperty(element, state);
        // The loop stops at the first auto-height key in either spelling; applyAutoHeight then
        // reads whichever spelling is present.
        for (String name : state.keySet()) {
            switch (name) {
                case "autoHeight":
                case "auto-height":
                    applyAutoHeight(element, state);
                    return;
                default:
                    break;
            }
        }
    }

    protected void applyAutoHeight(TextAreaView element, StyleMap data) {
        // When both spellings are present, the hyphenated one wins.
        final String key = data.has("auto-height") ? "auto-height" : "autoHeight";
        final Boolean autoHeight = data.getBoolean(key);
        // A missing value changes nothing, and so does false: a height set earlier is not
        // restored.
        if (autoHeight == null) {
            return;
        }
        if (autoHeight) {
            ((ZIndexLayoutParams) element.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getLayoutNode(element).setHeight("auto");
            element.setFocusableState(true);
        }
    }

    @Override
    protected void applyTextAlign(T element, StyleMap data) {
        final String gravity = data.getString("textAlign");
        // A null textAlign throws in this switch; values other than the three listed leave the
        // gravity as it was.
        switch (gravity) {
            case "left":
                element.setGravity(android.view.Gravity.LEFT);
                break;
            case "right":
                element.setGravity(android.view.Gravity.RIGHT);
                break;
            case "center":
                element.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
    }
}
