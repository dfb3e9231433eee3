/*
 * A FlexLayout that applies fixed flex defaults when it is built and gives its children
 * ZIndexLayoutParams, which add an integer z-index. Static helpers build MATCH_PARENT params and
 * attach them to views that have none. The generate and convert overrides route through
 * createDefaultLayoutParams, parseLayoutParams and convertLayoutParams. Only the ModuleContext
 * constructor stores a host, so getHost returns null for a layout built from a plain Context.
 */
package com.dorrobex.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.flex.FlexLayout;
import com.dorrobex.flex.node.LayoutNode;

public class ZIndexLayout extends FlexLayout {
    private ModuleContext host;

    public ZIndexLayout(ModuleContext context) {
        // The plain-Context constructor runs first, so the flex defaults are applied before the
        // host is stored.
        this(context.getContext());
        this.host = context;
    }

    public ZIndexLayout(Context context) {
        super(context);
        applyFlexDefaults();
    }

    /**
     * Applies fixed flex defaults.
     */
    private void applyFlexDefaults() {
        this.setFlexDirection(2);
        this.setWrap(0);
        this.setJustifyContent(5);
        this.setAlignItems(4);
        this.setAlignContent(0);
        this.setFlexGrow(1.0F);
    }

    /**
     * Both dimensions are MATCH_PARENT. Passing false also sets flex grow to 1; true leaves grow
     * at the params' default.
     */
    public static ZIndexLayoutParams createLayoutParams(boolean depends) {
        ZIndexLayoutParams layoutParams = new ZIndexLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!depends) {
            layoutParams.setFlexGrow(1.0F);
        }
        return layoutParams;
    }

    public static LayoutNode ensureLayoutParams(View view) {
        if (view instanceof FlexLayout) {
            // A FlexLayout is returned as its own LayoutNode instead of its layout params.
            return (LayoutNode) view;
        }
        // Existing params must already be ZIndexLayoutParams or the cast throws. A view with no
        // params gets new params with flex grow 1 attached.
        ZIndexLayoutParams layoutParams = (ZIndexLayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = createLayoutParams(false);
            view.setLayoutParams(layoutParams);
        }
        return layoutParams;
    }

    public ZIndexLayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The most specific type is tested first, so each source goes to the constructor for its
        // own type. Anything else uses the plain LayoutParams constructor.
        if (layoutParams instanceof ZIndexLayoutParams) {
            return new ZIndexLayoutParams((ZIndexLayoutParams) layoutParams);
        }
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return new ZIndexLayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
        }
        return new ZIndexLayoutParams(layoutParams);
    }

    public ZIndexLayoutParams createDefaultLayoutParams() {
        // Unlike ensureLayoutParams, these framework defaults do not set flex grow.
        return createLayoutParams(true);
    }

    public ZIndexLayoutParams parseLayoutParams(AttributeSet attributeSet) {
        return new ZIndexLayoutParams(getContext(), attributeSet);
    }

    @Override
    public FlexLayout.FlexLayoutParams createLayoutParams(AttributeSet attributeSet) {
        return parseLayoutParams(attributeSet);
    }

    @Override
    public FlexLayout.FlexLayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return convertLayoutParams(layoutParams);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof ZIndexLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    public ModuleContext getHost() {
        return this.host;
    }

    public static class ZIndexLayoutParams extends FlexLayoutParams {
        /**
         * Starts at 0; getZIndex and setZIndex read and write this field directly.
         */
        public int zIndex = 0;

        @Override
        public int getZIndex() {
            return zIndex;
        }

        @Override
        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        public ZIndexLayoutParams(int width, int height) {
            super(width, height);
        }

        public ZIndexLayoutParams(Context c, AttributeSet set) {
            super(c, set);
        }

        public ZIndexLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ZIndexLayoutParams(ZIndexLayoutParams source) {
            super(source);
        }

        public ZIndexLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        @Override
        public String toString() {
            return "[" + String.format("numericAttributes=%s, stringAttributes=%s, zindex=%d)", this.numericAttributes.toString(), this.stringAttributes.toString(), Integer.valueOf(this.order)) + "]";
        }
    }
}
