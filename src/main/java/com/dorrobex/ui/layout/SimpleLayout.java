/*
 * A ViewGroup that stacks its visible children at the top-left padding corner, each at its
 * measured size, so later children draw over earlier ones. Its measured size is the largest child
 * plus padding, raised to the suggested minimum and then fitted to the parent's specs. Children
 * use SimpleLayoutParams, which extend ZIndexLayoutParams, and the defaults are MATCH_PARENT both
 * ways.
 */
package com.dorrobex.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SimpleLayout extends ViewGroup {
    public SimpleLayout(Context context) {
        super(context);
    }

    public SimpleLayoutParams parseLayoutParams(AttributeSet attributeSet) {
        return new SimpleLayoutParams(getContext(), attributeSet);
    }

    protected SimpleLayoutParams convertLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new SimpleLayoutParams(layoutParams);
    }

    protected SimpleLayoutParams createDefaultLayoutParams() {
        return new SimpleLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // When this returns false, ViewGroup passes the params through
        // generateLayoutParams(LayoutParams), which here wraps them via convertLayoutParams.
        return layoutParams instanceof SimpleLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return parseLayoutParams(attributeSet);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return convertLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        for(int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every child gets the same origin. The right and bottom arguments and any margins
                // play no part in placement, and a child larger than the space still keeps its
                // measured size.
                int childLeft = this.getPaddingLeft();
                int childTop = this.getPaddingTop();
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // measureChildren skips GONE children, which matches the GONE check in the loop below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, childWidth);
                maxHeight = Math.max(maxHeight, childHeight);
            }
        }

        maxWidth += this.getPaddingLeft() + this.getPaddingRight();
        maxHeight += this.getPaddingTop() + this.getPaddingBottom();
        maxHeight = Math.max(maxHeight, this.getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, this.getSuggestedMinimumWidth());
        // Example: children of 100x50 and 80x120 with padding 10 on each side give 120x140. An
        // EXACTLY width of 200 yields 200, while an AT_MOST width of 100 yields 100 with
        // MEASURED_STATE_TOO_SMALL set.
        widthMeasureSpec = resolveSizeAndState(maxWidth, widthMeasureSpec, 0);
        heightMeasureSpec = resolveSizeAndState(maxHeight, heightMeasureSpec, 0);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once, because this layout does not scroll.
        return false;
    }

    public static class SimpleLayoutParams extends ZIndexLayout.ZIndexLayoutParams {
        public SimpleLayoutParams(int width, int height) {
            super(width, height);
        }

        public SimpleLayoutParams(Context c, AttributeSet set) {
            super(c, set);
        }

        public SimpleLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
