/*
 * Applies box-related style entries to an Android view and to its wrapped layout node, and hands
 * back the entries it did not take. The entries are text alignment, width and height with their
 * min and max limits, margins, paddings and overflow. apply runs applyStyleProperties, which
 * passes each non-null entry through applyStyleProperty; a true result means the entry was used,
 * and a false one copies it into a fresh map for the next handler. Each length setter parses the
 * value with lookupProperty and sends either a converted float or the raw string to the node. The
 * margin and padding shorthands expand into the per-side setters with layout requests switched
 * off, then request one layout themselves.
 */
package com.dorrobex.background.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.widget.input.InputView;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.dorrobex.flex.node.LayoutNode;
import com.evdavex.io.StringUtils;

import java.util.Set;

/**
 * Handles only the keys listed in applyStyleProperty; every other key passes through to the
 * returned map untouched.
 */
class LayoutBoxStyleHandler extends BaseStyleApplier {


    public LayoutBoxStyleHandler(ModuleContext host) {
        super(host);
    }

    /**
     * apply is final, so a subclass can change behaviour only by overriding the protected
     * applyStyleProperties or applyStyleProperty.
     */
    @Override
    public final StyleMap apply(View view, StyleMap style) {
        return applyStyleProperties(view, style);
    }

    protected StyleMap applyStyleProperties(View view, StyleMap style) {
        // The result starts empty from style.createEmpty and receives only the entries this
        // handler leaves unused; the input map itself is not changed.
        StyleMap newStyle = style.createEmpty();
        Set<String> keys = style.keySet();
        for (String name : keys) {
            Object prop = style.get(name);
            // Entries whose value is null are neither applied nor copied, so they drop out of the
            // returned map.
            if (prop != null) {
                // Values are always turned into strings here, so a number such as 12 reaches the
                // setters as "12".
                if (!applyStyleProperty(view, name, prop.toString())) {
                    newStyle.put(name, prop);
                }
            }
        }

        return newStyle;
    }

    protected boolean applyStyleProperty(View view, String key, String value) {
        // Every case except textAlign reports the entry as used, even when the setter ignores the
        // value; a key outside this switch returns false and is kept.
        switch (key) {
            case "textAlign":
                return applyTextAlign(view, value);
            case "marginTop":
                // Single-side keys pass true so the view asks for a new layout right after the
                // change.
                applyMarginTop(view, value, true);
                return true;
            case "width":
                applyWidth(view, value);
                return true;
            case "height":
                applyHeight(view, value);
                return true;
            case "minWidth":
                applyMinWidth(view, value);
                return true;
            case "minHeight":
                applyMinHeight(view, value);
                return true;
            case "maxWidth":
                applyMaxWidth(view, value);
                return true;
            case "maxHeight":
                applyMaxHeight(view, value);
                return true;
            case "margin":
                applyMargin(view, value);
                return true;
            case "padding":
                applyPadding(view, value);
                return true;
            case "paddingTop":
                applyPaddingTop(view, value, true);
                return true;
            case "paddingRight":
                applyPaddingRight(view, value, true);
                return true;
            case "paddingBottom":
                applyPaddingBottom(view, value, true);
                return true;
            case "paddingLeft":
                applyPaddingLeft(view, value, true);
                return true;
            case "marginBottom":
                applyMarginBottom(view, value, true);
                return true;
            case "marginRight":
                applyMarginRight(view, value, true);
                return true;
            case "marginLeft":
                applyMarginLeft(view, value, true);
                return true;
            case "overflow":
                applyOverflow(view, value);
                return true;
        }

        return false;
    }

    protected boolean applyTextAlign(View view, String value) {
        // Only ZIndexLayout views take text alignment; for any other view this returns false and
        // the entry stays in the output for later handlers.
        if (!(view instanceof ZIndexLayout)) {
            return false;
        }

        LayoutNode node = wrapView(view);
        // Maps "left" to 0, "right" to 1 and "center" to 2 on the node; any other value returns
        // false and is left in the output.
        switch (value) {
            case "left" :
                node.setTextAlign(0);
                return true;
            case "right":
                node.setTextAlign(1);
                return true;
            case "center":
                node.setTextAlign(2);
                return true;
        }

        return false;
    }

    protected void applyOverflow(View view, String value) {
        if (!(view instanceof ViewGroup)) {
            return; // overflow is supported only on view group.
        }

        LayoutNode node = wrapView(view);
        // A value other than the three cases leaves the node as it was.
        switch (value) {
            case "hidden" :
                node.setOverflow(1);
                // Clipping is switched on only when the node, after setOverflow(1), still reports
                // that overflow is not hidden.
                if (!node.isOverflowHidden()) {
                    setClipChildren(view, true);
                }
                return;

            case "visible":
                node.setOverflow(0);
                // Making overflow visible always clears clipping on the view and, if present, its
                // parent.
                setClipChildren(view, false);
                return;

            case "scroll":
                // Scroll sets only the node value and does not touch clipping.
                node.setOverflow(2);
                return;
        }
    }

    // applies the clipping to the view and to its parent, once it has one
    public static void setClipChildren(final View view, final boolean clip) {
        // Only a ViewGroup has children to clip, so a plain View skips this step and only its
        // parent is changed.
        if (view instanceof ViewGroup) {
            ((ViewGroup) (view)).setClipChildren(clip);
        }

        ViewGroup parent = (ViewGroup)(view.getParent());
        if (parent != null) {
            parent.setClipChildren(clip);
        } else {
            // With no parent yet, the change is posted to the view's message queue to run later,
            // after the view may have been attached; if the parent is still missing then, nothing
            // changes and there is no retry.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup)(view.getParent());
                    if (parent != null) {
                        parent.setClipChildren(clip);
                    }
                }
            });
        }
    }

    private void applyMargin(View view, String value) {
        // A null result from CssParser.split leaves margins untouched and skips the layout
        // request.
        String[] array = CssParser.split(value);
        if (array == null) {
            return;
        }

        // Expands like the CSS shorthand: four values go top, right, bottom, left; two values such
        // as "4 8" give top and bottom 4 and left and right 8; one value sets all four sides.
        if (4 == array.length) {
            // Per-side calls pass false so only the single requestLayout at the end runs.
            applyMarginTop(view, array[0], false);
            applyMarginRight(view, array[1], false);
            applyMarginBottom(view, array[2], false);
            applyMarginLeft(view, array[3], false);
        } else if (2 == array.length) {
            applyMarginTop(view, array[0], false);
            applyMarginBottom(view, array[0], false);
            applyMarginLeft(view, array[1], false);
            applyMarginRight(view, array[1], false);
        } else if (1 == array.length) {
            applyMarginTop(view, array[0], false);
            applyMarginRight(view, array[0], false);
            applyMarginBottom(view, array[0], false);
            applyMarginLeft(view, array[0], false);
        } else {
            // The remaining branch reads three values, top, right and bottom, and reuses the
            // second for left: "1 2 3" gives top 1, right 2, bottom 3, left 2.
            applyMarginTop(view, array[0], false);
            applyMarginRight(view, array[1], false);
            applyMarginBottom(view, array[2], false);
            // left = right
            applyMarginLeft(view, array[1], false);
        }
        view.requestLayout();
    }

    private void applyPadding(View view, String value) {
        // Uses the same expansion as applyMargin, applied to the padding sides, and likewise does
        // nothing when the split returns null.
        String[] array = CssParser.split(value);
        if (array == null) {
            return;
        }

        if (4 == array.length) {
            applyPaddingTop(view, array[0], false);
            applyPaddingRight(view, array[1], false);
            applyPaddingBottom(view, array[2], false);
            applyPaddingLeft(view, array[3], false);
        } else if (2 == array.length) {
            applyPaddingTop(view, array[0], false);
            applyPaddingBottom(view, array[0], false);
            applyPaddingLeft(view, array[1], false);
            applyPaddingRight(view, array[1], false);
        } else if (1 == array.length) {
            applyPaddingTop(view, array[0], false);
            applyPaddingRight(view, array[0], false);
            applyPaddingBottom(view, array[0], false);
            applyPaddingLeft(view, array[0], false);
        } else {
            applyPaddingTop(view, array[0], false);
            applyPaddingRight(view, array[1], false);
            applyPaddingBottom(view, array[2], false);
            // left = right
            applyPaddingLeft(view, array[1], false);
        }

        view.requestLayout();
    }

    private void applyMarginTop(View view, String value, boolean isRequestLayout) {
        // An empty side value is replaced by "0" before parsing, so that side is set from "0".
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        // With unit code 1 the node receives the float from getFloatValue; for any other unit it
        // receives the original text, not the parsed length.
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMarginTop(px);
        } else {
            node.setMarginTop(value);
        }

        // False when called from the margin shorthand, which requests one layout after all four
        // sides are set.
        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyMarginRight(View view, String value, boolean isRequestLayout) {
        // Same steps as applyMarginTop, for the right side.
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMarginRight(px);
        } else {
            node.setMarginRight(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyMarginBottom(View view, String value, boolean isRequestLayout) {
        // Same steps as applyMarginTop, for the bottom side.
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMarginBottom(px);
        } else {
            node.setMarginBottom(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyMarginLeft(View view, String value, boolean isRequestLayout) {
        // Same steps as applyMarginTop, for the left side.
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMarginLeft(px);
        } else {
            node.setMarginLeft(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyWidth(View view, String value) {
        // Unlike the margin setters, width has no empty-value default and always requests a
        // layout.
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setWidth(px);
        } else {
            node.setWidth(value);
        }

        view.requestLayout();
    }

    private void applyHeight(View view, String value) {
        // Same steps as applyWidth, for height.
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setHeight(px);
        } else {
            node.setHeight(value);
        }
        view.requestLayout();
    }

    private void applyMinWidth(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMinWidth(px);

            // An InputView also gets the value on the view itself, cast to int, which drops the
            // fraction: 12.7 becomes 12. Values with another unit reach only the node.
            if (view instanceof InputView) {
                ((InputView)view).setMinWidth((int)px);
            }
        } else {
            node.setMinWidth(value);
        }

        view.requestLayout();
    }

    private void applyMinHeight(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMinHeight(px);
            // Same InputView mirroring as applyMinWidth, truncated to int.
            if (view instanceof InputView) {
                ((InputView)view).setMinHeight((int)px);
            }
        } else {
            node.setMinHeight(value);
        }

        view.requestLayout();
    }

    private void applyMaxWidth(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMaxWidth(px);
            // Same InputView mirroring as applyMinWidth, truncated to int.
            if (view instanceof InputView) {
                ((InputView)view).setMaxWidth((int)px);
            }
        } else {
            node.setMaxWidth(value);
        }

        view.requestLayout();
    }

    private void applyMaxHeight(View view, String value) {
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            node.setMaxHeight(px);
            // Same InputView mirroring as applyMinWidth, truncated to int.
            if (view instanceof InputView) {
                ((InputView)view).setMaxHeight((int)px);
            }
        } else {
            node.setMaxHeight(value);
        }

        view.requestLayout();
    }

    private void applyPaddingTop(View view, String value, boolean isRequestLayout) {
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            // When the node has no padding style, the value goes straight to the view's own
            // padding with the other three sides kept. The method then returns without touching
            // the node or requesting a layout; only otherwise is the node updated.
            if (!node.hasPaddingStyle()) {
                view.setPadding(view.getPaddingLeft(), (int) px, view.getPaddingRight(), view.getPaddingBottom());
                return;
            } else {
                node.setPaddingTop(px);
            }
        } else {
            // A value with another unit always goes to the node, whether or not the node has a
            // padding style.
            node.setPaddingTop(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyPaddingRight(View view, String value, boolean isRequestLayout) {
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            // Same direct-padding shortcut as applyPaddingTop, changing only the right edge.
            if (!node.hasPaddingStyle()) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int)px, view.getPaddingBottom());
                return;
            } else {
                node.setPaddingRight(px);
            }
        } else {
            node.setPaddingRight(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyPaddingBottom(View view, String value, boolean isRequestLayout) {
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            // Same direct-padding shortcut as applyPaddingTop, changing only the bottom edge.
            if (!node.hasPaddingStyle()) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), (int) px);
                return;
            } else {
                node.setPaddingBottom(px);
            }
        } else {
            node.setPaddingBottom(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

    private void applyPaddingLeft(View view, String value, boolean isRequestLayout) {
        if (StringUtils.isEmpty(value)) {
            value = "0";
        }
        LayoutNode node = wrapView(view);
        CssLength length = lookupProperty(value);
        if (1 == length.getUnit()) {
            float px = getFloatValue(length);
            // Same direct-padding shortcut as applyPaddingTop, changing only the left edge.
            if (!node.hasPaddingStyle()) {
                view.setPadding((int) px, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                return;
            } else {
                node.setPaddingLeft(px);
            }
        } else {
            node.setPaddingLeft(value);
        }

        if (isRequestLayout) {
            view.requestLayout();
        }
    }

}
