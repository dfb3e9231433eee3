/*
 * Container that pushes its content below the top display cutout once, after a layout finds it at
 * the top of the window. onLayout checks the position and posts adjustRunnable, which calls
 * applySafeArea. The laidOut flag limits the adjustment to a single time, even if the runnable was
 * posted more than once.
 */
package com.dorrobex.safearea;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.flex.node.LayoutNode;

public class SafeAreaView extends ContainerLayout {

    /**
     * Reused buffer for getLocationInWindow, so layout passes allocate nothing.
     */
    private int[] location = new int[2];

    private boolean laidOut;

    public SafeAreaView(ModuleContext context) {
        super(context);
    }

    private boolean hasChildren() {
        return getChildCount() > 0;
    }

    /**
     * With no children the view becomes a spacer exactly as tall as the inset; otherwise the inset
     * becomes top padding. For example, an 80 px inset gives an empty view a height of 80. A flex
     * shrink of 0 keeps the added space from being squeezed.
     */
    private void applySafeArea() {
        if (laidOut) {
            return;
        }
        laidOut = true;
        int topHeight = SafeAreaUtils.getSafeAreaTop(getContext());
        LayoutNode node = ViewComponent.getLayoutNode(this);
        node.setFlexShrink(0f);
        if (!hasChildren()) {
            node.setHeight(topHeight);
            getLayoutParams().height = topHeight;
        } else {
            node.setPaddingTop(topHeight);
        }
        requestLayout();
    }

    Runnable adjustRunnable = new Runnable() {
        @Override
        public void run() {
            applySafeArea();
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (laidOut) {
            return;
        }
        this.getLocationInWindow(location);
        // A window y above 5 px means the view already sits below the top area. laidOut stays
        // false, so later layouts check again.
        if (location[1] > 5) {
            //已经位于顶部安全区域之下
            return;
        }
        //位于头顶，需要下移，对齐底部安全区域
        post(adjustRunnable);
    }

    @Override
    public String toString() {
        return "[safe-area]";
    }
}
