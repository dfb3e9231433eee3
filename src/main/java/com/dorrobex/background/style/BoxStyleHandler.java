/*
 * Applies box-related styles to an Android view and returns the properties it did not consume. The
 * shadow is applied first. Border-related keys are then collected into a lazily created
 * BorderParser, and every other key is copied into a new map. Corner radii and border widths,
 * colours and styles are written to the view's background drawable. Border widths also go to the
 * view's layout node, or, when the node does not take them, into the view's padding. The returned
 * map lets later appliers see only the leftover properties.
 */
package com.dorrobex.background.style;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.flex.node.LayoutNode;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.BorderParser;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.ui.style.BackgroundStyles;
import com.dorrobex.core.view.CornerRadiusView;
import com.dorrobex.core.view.ShapeOutlines;
import com.dorrobex.drawable.shape.ShadowBackgroundDrawable;
import com.dorrobex.drawable.shape.ShapeDrawable2;

/**
 * The helpers wrapView, getFloatValue, getPropertyValue and convertFloat are not defined here and
 * are inherited from BaseStyleApplier.
 */
class BoxStyleHandler extends BaseStyleApplier {
    public BoxStyleHandler(ModuleContext context) {
        super(context);
    }

    @Override
    public final StyleMap apply(View view, StyleMap ctx) {
        // apply is final, so a subclass can change behaviour only by overriding processStyles.
        return processStyles(view, ctx);
    }

    protected StyleMap processStyles(View view, StyleMap ctx) {
        // Handle boxShadow
        Object boxShadow = ctx.get("boxShadow");
        if (boxShadow != null) {
            applyBoxShadow(view, boxShadow);
        }

        // Collects every key that is not a border property, keeping its value unchanged.
        StyleMap processed = ctx.createEmpty();
        // Stays null when no border key is present, which skips all border work below.
        BorderParser border = null;

        for (String key : ctx.keySet()) {
            Object value = ctx.getProperty(key);

            if (BorderParser.isValidBorder(key)) {
                if (border == null) {
                    border = new BorderParser();
                }
                border.putProperty(key, value);
            } else {
                processed.put(key, value);
            }
        }

        // Radii are handled before widths, colours and styles, and each part runs only when the
        // parser reports it.
        if (border != null) {
            if (border.hasRadii()) {
                // When hasRadii is true, one branch is taken: per-corner radii if isUniformRadius is
                // false, a single radius from getBorderRadius otherwise.
                if (!border.isUniformRadius()) {
                    applyCornerRadii(view, border);
                } else {
                    applyBorderRadius(view, border.getBorderRadius());
                }
            }

            if (!border.isEmpty()) {
                applyBorders(view, border);
            }
        }

        return processed;
    }

    /**
     * Apply border radius
     */
    private void applyBorderRadius(View view, CssLength borderRadius) {
        // The drawable is fetched or attached before the radius is computed, so the background
        // exists even if conversion yields zero.
        ShapeDrawable2 drawable = BackgroundStyles.ensureBackground(view, true);

        // unit type 3 is taken as is, other units are converted
        float radius = (3 == borderRadius.getUnit())
                       ? borderRadius.floatValue()
                       : getFloatValue(borderRadius);

        // The drawable and a CornerRadiusView get the same value on all four corners.
        drawable.setCornerRadius(radius);
        if (view instanceof CornerRadiusView) {
            ((CornerRadiusView) view).setCornerRadii(radius, radius, radius, radius);
        }

        // API 21+: clip the view group to the rounded outline
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view instanceof ViewGroup && borderRadius != null) {
            // The outline provider is built from the already converted radius, so a ViewGroup's
            // children are clipped to the same rounded shape; setClipToOutline needs API 21.
            view.setClipToOutline(true);
            view.setOutlineProvider(ShapeOutlines.createOutlineProvider(radius));
        }
    }

    /**
     * Parse and apply box shadow from CSS string.
     * Format: "offsetX offsetY blurRadius spreadRadius color"
     * Example: "0 2px 4px 1px rgba(0,0,0,0.3)"
     */
    private void applyBoxShadow(View view, Object boxShadowValue) {
        // toString lets any value type reach the parser, not only strings.
        String shadowStr = boxShadowValue.toString();
        String[] parts = CssParser.parseShadowParts(shadowStr);

        // Need at least offsetX, offsetY, and one more
        if (parts.length <= 2) {
            // Invalid shadow value
            return;
        }

        // Fields a format does not supply keep these defaults; spreadRadius is set only by the
        // five-part form.
        float offsetX = 0, offsetY = 0, blurRadius = 0, spreadRadius = 0;
        int shadowColor = ColorUtil.DEFAULT_COLOR;

        // The branch is chosen by part count: five or more gives offsets, blur, spread and colour,
        // four gives offsets, blur and colour, and three goes to the check below.
        if (parts.length > 4) {
            // Full format: offsetX offsetY blurRadius spreadRadius color
            offsetX = getPropertyValue(parts[0]);
            offsetY = getPropertyValue(parts[1]);
            blurRadius = getPropertyValue(parts[2]);
            spreadRadius = getPropertyValue(parts[3]);
            shadowColor = ColorUtil.parseColorOrDefault(parts[4], ColorUtil.DEFAULT_COLOR);
        } else if (parts.length > 3) {
            // Format: offsetX offsetY blurRadius color
            offsetX = getPropertyValue(parts[0]);
            offsetY = getPropertyValue(parts[1]);
            blurRadius = getPropertyValue(parts[2]);
            shadowColor = ColorUtil.parseColorOrDefault(parts[3], ColorUtil.DEFAULT_COLOR);
        } else if (parts.length > 2) {
            // Format: offsetX offsetY color, or offsetX offsetY blurRadius
            offsetX = getPropertyValue(parts[0]);
            offsetY = getPropertyValue(parts[1]);
            String secondValue = parts[2];
            // With three parts, "0 2px 4px" sets blur 4 with the default colour, while a third
            // part that isColorString accepts sets the colour and leaves blur at 0.
            if (ColorUtil.isColorString(secondValue)) {
                shadowColor = ColorUtil.parseColorOrDefault(secondValue, ColorUtil.DEFAULT_COLOR);
            } else {
                blurRadius = getPropertyValue(secondValue);
            }
        }

        // This is the same background the border methods fetch, so shadow and border settings land
        // on one drawable.
        ShadowBackgroundDrawable drawable = BackgroundStyles.ensureBackground(view, true);
        drawable.setShadow(offsetX, offsetY, blurRadius, shadowColor);
        // spreadRadius is passed to setShadowSizeY and is 0 unless five parts were given.
        drawable.setShadowSizeY(spreadRadius);

        // The layout node is flagged as shadowed, and child clipping is turned off on the view.
        wrapView(view).setShadowEnabled(true);
        LayoutBoxStyleHandler.setClipChildren(view, false);
    }

    /**
     * Check if any border width has changed
     */
    private static boolean hasChanged(float[] widths, float newWidth) {
        // Returns true as soon as any side differs. For widths {1,1,1,2} and newWidth 1, the
        // fourth entry gives true; for {1,1,1,1} it gives false.
        for (float w : widths) {
            if (newWidth != w) {
                return true;
            }
        }
        return false;
    }

    /**
     * Apply border widths by shifting the view's padding, used when the layout
     * node does not take border widths itself.
     */
    private void applyBordersAsPadding(View view, BorderParser border) {
        // Ensure drawable attached
        ShapeDrawable2 drawable = BackgroundStyles.ensureBackground(view, true);

        // The current padding is read first so the old border width can be taken out and the new
        // one added, keeping the content inset by exactly one border.
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        boolean padding_updated = false;
        // cur holds the widths the drawable had before this call, indexed 0 left, 1 top, 2 right,
        // 3 bottom; every delta below is computed from it.
        float[] cur = drawable.getBorderWidths();
        // In the shorthand form the left spec stands for all four sides.
        if (border.isShorthand()) {
            BorderParser.BorderSpec spec = border.getLeftSpec();
            Float new_width = spec.getWidth();
            // A spec marked none forces width 0 even if it also carries a width.
            if (spec.isNone()) {
                new_width = 0.0f;
            }
            
            if (new_width != null) {
                float width = convertFloat(new_width);
                if (hasChanged(cur, width)) {
                    drawable.setAllBorderWidths(width);

                    // Compound assignment on an int truncates the float result. With padding 10,
                    // old width 2 and new width 4.5, the steps give 8 and then 12.
                    paddingLeft -= cur[0];
                    paddingTop -= cur[1];
                    paddingRight -= cur[2];
                    paddingBottom -= cur[3];

                    paddingLeft += width;
                    paddingTop += width;
                    paddingRight += width;
                    paddingBottom += width;

                    padding_updated = true;
                }
            }

            Integer new_color = spec.getColor();
            // Colour and style are applied whether or not the width changed.
            if (new_color != null) {
                drawable.setAllBorderColors(new_color);
            }

            Integer new_style = spec.getStyle();
            if (new_style != null) {
                drawable.setAllBorderStyles(new_style);
            }
        } else {
            {
                BorderParser.BorderSpec spec = border.getLeftSpec();
                Float new_width = spec.getWidth();
                if (spec.isNone()) {
                    new_width = 0.0f;
                }
                
                if (new_width != null) {
                    float width = convertFloat(new_width);
                    // Each side compares only against its own entry in cur, so an unchanged side
                    // keeps its padding.
                    if (width != cur[0]) {
                        drawable.setBorderWidth(0, width);
                        paddingLeft -= cur[0];
                        paddingLeft += width;
                        padding_updated = true;
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(0, new_color);
                }
            }
            {
                BorderParser.BorderSpec spec = border.getTopSpec();
                Float new_width = spec.getWidth();
                if (spec.isNone()) {
                    new_width = 0.0f;
                }
                
                if (new_width != null) {
                    float width = convertFloat(new_width);
                    if (width != cur[1]) {
                        drawable.setBorderWidth(1, width);
                        paddingTop -= cur[1];
                        paddingTop += width;
                        padding_updated = true;
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(1, new_color);
                }
            }
            {
                BorderParser.BorderSpec spec = border.getRightSpec();
                Float new_width = spec.getWidth();
                if (spec.isNone()) {
                    new_width = 0.0f;
                }
                
                if (new_width != null) {
                    float width = convertFloat(new_width);

                    if (width != cur[2]) {
                        drawable.setBorderWidth(2, width);
                        paddingRight -= cur[2];
                        paddingRight += width;
                        padding_updated = true;
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(2, new_color);
                }
            }
            {
                BorderParser.BorderSpec spec = border.getBottomSpec();
                Float new_width = spec.getWidth();
                if (spec.isNone()) {
                    new_width = 0.0f;
                }
                
                if (new_width != null) {
                    float width = convertFloat(new_width);

                    if (width != cur[3]) {
                        drawable.setBorderWidth(3, width);
                        paddingBottom -= cur[3];
                        paddingBottom += width;
                        padding_updated = true;
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(3, new_color);
                }

                // The style is read only from the bottom spec, and it is set on all four sides.
                Integer new_style = spec.getStyle();
                if (new_style != null) {
                    drawable.setAllBorderStyles(new_style);
                }
            }
        }

        // Only re-apply the padding when a border width changed
        if (padding_updated) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // apply runs once after every setter, so all width, colour and style changes take effect
        // together.
        drawable.apply();
    }

    /**
     * Apply border widths to the drawable and the layout node; falls back to
     * padding when the node does not take them.
     */
    private void applyBorders(View view, BorderParser border) {
        // The node is obtained first because whether it takes border widths decides which path is
        // used.
        LayoutNode node = wrapView(view);
        if (!node.takesBorderWidths()) {
            // Fall back to padding
            applyBordersAsPadding(view, border);
            return;
        }

        // Ensure drawable attached
        ShapeDrawable2 drawable = BackgroundStyles.ensureBackground(view, true);

        // Widths before this call, indexed as in the padding path; the node is updated only where
        // the drawable's width changes.
        float[] cur = drawable.getBorderWidths();
        if (border.isShorthand()) {
            BorderParser.BorderSpec spec = border.getLeftSpec();
            Float new_border_width = spec.getWidth();
            if (spec.isNone()) {
                new_border_width = 0.0f;
            }
            
            if (new_border_width != null) {
                float width = convertFloat(new_border_width);
                if (hasChanged(cur, width)) {
                    drawable.setAllBorderWidths(width);
                    // The drawable and the node receive the same width, so the layout reserves the
                    // space the drawn border occupies.
                    node.setBorderAll(width);
                }
            }

            Integer new_color = spec.getColor();
            if (new_color != null) {
                drawable.setAllBorderColors(new_color);
            }

            Integer new_style = spec.getStyle();
            if (new_style != null) {
                drawable.setAllBorderStyles(new_style);
            }
        } else {
            {
                BorderParser.BorderSpec spec = border.getLeftSpec();
                Float new_left = spec.getWidth();
                if (spec.isNone()) {
                    new_left = 0.0f;
                }
                
                if (new_left != null) {
                    float width = convertFloat(new_left);
                    // Indices are 0 left, 1 top, 2 right, 3 bottom, as in the padding path.
                    if (width != cur[0]) {
                        drawable.setBorderWidth(0, width);
                        node.setBorderLeft(width);
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(0, new_color);
                }
            }

            {
                BorderParser.BorderSpec spec = border.getTopSpec();
                Float new_top = spec.getWidth();
                if (spec.isNone()) {
                    new_top = 0.0f;
                }
                
                if (new_top != null) {
                    float width = convertFloat(new_top);
                    if (width != cur[1]) {
                        drawable.setBorderWidth(1, width);
                        node.setBorderTop(width);
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(1, new_color);
                }
            }

            {
                BorderParser.BorderSpec spec = border.getRightSpec();
                Float new_right = spec.getWidth();
                if (spec.isNone()) {
                    new_right = 0.0f;
                }
                
                if (new_right != null) {
                    float width = convertFloat(new_right);
                    if (width != cur[2]) {
                        drawable.setBorderWidth(2, width);
                        node.setBorderRight(width);
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(2, new_color);
                }
            }

            {
                BorderParser.BorderSpec spec = border.getBottomSpec();
                Float new_bottom = spec.getWidth();
                if (spec.isNone()) {
                    new_bottom = 0.0f;
                }
                
                if (new_bottom != null) {
                    float width = convertFloat(new_bottom);
                    if (width != cur[3]) {
                        drawable.setBorderWidth(3, width);
                        node.setBorderBottom(width);
                    }
                }

                Integer new_color = spec.getColor();
                if (new_color != null) {
                    drawable.setBorderColor(3, new_color);
                }

                // As in the padding path, the style comes from the bottom spec only and is set on
                // all sides.
                Integer new_style = spec.getStyle();
                if (new_style != null) {
                    drawable.setAllBorderStyles(new_style);
                }
            }
        }

        drawable.apply();
    }

    /**
     * Apply corner radii (support four corners)
     */
    private void applyCornerRadii(View view, BorderParser border) {
        // Ensure drawable attached
        ShapeDrawable2 drawable = BackgroundStyles.ensureBackground(view, true);

        CssLength topLeft = border.getTopLeftRadius();
        CssLength topRight = border.getTopRightRadius();
        CssLength bottomLeft = border.getBottomLeftRadius();
        CssLength bottomRight = border.getBottomRightRadius();

        // A corner whose radius is null stays at 0.
        float tl = 0f, tr = 0f, bl = 0f, br = 0f;
        if (topLeft != null) {
            tl = 3 == topLeft.getUnit()
                    ? topLeft.floatValue()
                    : getFloatValue(topLeft);
        }

        if (topRight != null) {
            tr = 3 == topRight.getUnit()
                    ? topRight.floatValue()
                    : getFloatValue(topRight);
        }

        if (bottomLeft != null) {
            bl = 3 == bottomLeft.getUnit()
                    ? bottomLeft.floatValue()
                    : getFloatValue(bottomLeft);
        }

        if (bottomRight != null) {
            br = 3 == bottomRight.getUnit()
                    ? bottomRight.floatValue()
                    : getFloatValue(bottomRight);
        }

        drawable.setCornerRadii(tl, tr, bl, br);
        if (view instanceof CornerRadiusView) {
            ((CornerRadiusView) view).setCornerRadii(tl, tr, br, bl);
        }
    }
}
