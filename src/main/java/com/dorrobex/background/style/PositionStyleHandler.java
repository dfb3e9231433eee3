/*
 * Reads position, the four offsets, zIndex and display from a style map and sets them on the
 * view's layout node, with matching visibility and clickability changes on the view.
 * applyPositionStyles looks up each key with find and calls its setter. It handles position before
 * zIndex, so the zIndex clickability check sees the new position type. Unlike the other handlers
 * it consumes nothing: the same map is returned whole for the next handler.
 */
package com.dorrobex.background.style;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.NumberConverter;
import com.dorrobex.ui.style.StringChecker;
import com.dorrobex.flex.node.LayoutNode;

class PositionStyleHandler extends BaseStyleApplier {

    public PositionStyleHandler(ModuleContext host) {
        super(host);
    }

    @Override
    public final StyleMap apply(View view, StyleMap style) {
        return applyPositionStyles(view, style);
    }

    protected StyleMap applyPositionStyles(View view, StyleMap style) {
        Object value = style.find("position");
        if (value != null) {
            applyPosition(view, value.toString());
        }

        value = style.find("left");
        if (value != null) {
            applyLeft(view, value.toString());
        }

        value = style.find("top");
        if (value != null) {
            applyTop(view, value.toString());
        }

        value = style.find("right");
        if (value != null) {
            applyRight(view, value.toString());
        }

        value = style.find("bottom");
        if (value != null) {
            applyBottom(view, value.toString());
        }

        value = style.find("zIndex");
        if (value != null) {
            // applyZIndex takes a boxed Integer and does nothing if the conversion gives null.
            applyZIndex(view, NumberConverter.toInteger(value));
        }

        value = style.find("display");
        if (value != null) {
            applyDisplay(view, value.toString());
        }

        value = style.find("top");
        if (value != null) {
            applyTop(view, value.toString());
        }

        // The input map is returned as is, so every key, applied or not, is still present for
        // later handlers.
        return style;
    }

    /**
     * Unknown values fall back to 1, the same code as "relative"; e.g. "sticky" gives 1.
     */
    public static int parsePosition(String value) {
        switch (value) {
            case "static": return 0;
            case "relative": return 1;
            case "absolute": return 2;
            case "fixed": return 3;
        }
        return 1;
    }

    private void applyZIndex(View view, Integer zIndex) {
        if (zIndex != null) {
            int zIndexValue = zIndex;
            LayoutNode node = wrapView(view);
            node.setZIndex(zIndexValue);

            view.requestLayout();

            // 2: absolute position
            if (zIndexValue > 0
                    && 2 == node.getPositionType()) {
                // Set both here and in applyPosition, so the flag follows whichever of zIndex or
                // position arrives second; neither method ever clears it.
                view.setClickable(true);
            }
        }
    }

    private void applyPosition(View view, String value) {
        LayoutNode node = wrapView(view);
        int position = parsePosition(value);
        node.setPositionType(position);

        // 2: absolute position
        if (2 == position
                && node.getZIndex() > 0) {
            view.setClickable(true);
        }
    }

    private void applyLeft(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        // Unit code 1 sets a float offset; any other value goes to the percent setter as the raw
        // text.
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setPositionLeft(px);
        } else {
            node.setPositionLeftPercent(value);
        }

        view.requestLayout();
    }

    private void applyTop(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setPositionTop(px);
        } else {
            node.setPositionTopPercent(value);
        }

        view.requestLayout();
    }

    private void applyRight(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setPositionRight(px);
        } else {
            node.setPositionRightPercent(value);
        }

        view.requestLayout();
    }

    private void applyBottom(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setPositionBottom(px);
        } else {
            node.setPositionBottomPercent(value);
        }

        view.requestLayout();
    }

    private void applyDisplay(View view, String value) {
        // Only the codes -12 and -13 act; any other parsed value leaves display and visibility
        // unchanged.
        int val = StringChecker.parseDisplay(value);
        switch (val) {
            case -12:
                // The node's display and the view's visibility change together, in the same
                // pairing that applyHidden in ViewStyleApplier uses.
                wrapView(view).setDisplay(1);
                view.setVisibility(View.GONE);
                return;
            case -13:
                wrapView(view).setDisplay(0);
                view.setVisibility(View.VISIBLE);
                return;
        }
    }
}
