/*
 * A ZIndexLayout that lets children draw outside it, draws them in the order ChildOrderManager
 * gives, and gathers touch delegates into one group. A hierarchy listener raises
 * ChildOrderManager's counters when a child with a nonzero z-index or a position type above 1 is
 * added and lowers them on removal. Each layout then calls refresh to re-sort children and
 * reinstall delegates, which arrive back through setTouchDelegate.
 */
package com.dorrobex.ui.container;

import android.content.Context;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.render.css.anim.Animator2;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.dorrobex.flex.node.LayoutNode;

public class ContainerLayout extends ZIndexLayout {

    private ChildOrderManager childOrder;
    private TouchDelegateGroup touchDelegates;

    public ContainerLayout(Context context) {
        super(context);
        init();
    }

    public ContainerLayout(ModuleContext context) {
        super(context);
        init();
    }

    /**
     * Add and remove use the same tests, so the counters stay balanced only if a child's z-index
     * and position type do not change between the two.
     */
    private class HierarchyTracker implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            LayoutNode node = ContainerLayout.ensureLayoutParams(child);
            int zIndex = node.getZIndex();
            if (zIndex != 0) {
                childOrder.lockOrder(child);
            }
            int level = node.getPositionType();
            if (level > 1) {
                childOrder.lockTouch(child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            LayoutNode node = ContainerLayout.ensureLayoutParams(child);
            int zIndex = node.getZIndex();
            if (zIndex != 0) {
                childOrder.unlockOrder(child);
            }
            int level = node.getPositionType();
            if (level > 1) {
                childOrder.unlockTouch(child);
            }
        }

    }

    private void init() {
        setClipChildren(false);
        setFocusableInTouchMode(false);
        setChildrenDrawingOrderEnabled(true);

        // Created before the listener is set, because the listener calls into it.
        childOrder = new ChildOrderManager(this);
        setOnHierarchyChangeListener(new HierarchyTracker());
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int id = child.getId();
        if (id == View.NO_ID) {
            child.setId(View.generateViewId());
        }
        super.addView(child, index, params);

        // An enabled child takes this container's enabled state; a disabled child stays disabled.
        if (child.isEnabled()) {
            child.setEnabled(isEnabled());
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return childOrder.getChildDrawingIndex(childCount, i);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so children have their final positions before sorting and
        // before hit rects are taken.
        childOrder.refresh();
    }

    @Override
    public String toString() {
        return "[container]";
    }

    @Override
    public void requestLayout() {
        // Marks this view dirty for Animator2 before the layout request goes up the tree.
        Animator2.markDirty(this);
        super.requestLayout();
    }

    @Override
    public void setTouchDelegate(TouchDelegate delegate) {
        // all delegates of the children are collected in one group
        if (touchDelegates == null) {
            // The group is installed as the platform's single delegate on the first call only.
            touchDelegates = new TouchDelegateGroup(this);
            super.setTouchDelegate(touchDelegates);
        }
        // Every delegate passed in goes to the group, including disabled ones being released,
        // which the group removes.
        touchDelegates.addDelegate(delegate);
    }

    /** Mode 2 centres the children on both axes (the flex justify and align codes). */
    public void setMode(int mode) {
        setJustifyContent(mode);
        setAlignItems(mode);
    }

    /** Mode 0 lets the children draw outside this container; any other mode clips them. */
    public void setClipMode(int mode) {
        setClipChildren(mode != 0);
    }

    /** Keeps the children below a top inset in pixels, such as the status bar. */
    public void setTopInset(int inset) {
        setPaddingTop(inset);
    }
}
