/*
 * Stand-in for a minified copy of an outside library: the staggered grid layout manager of the
 * RecyclerView under j (n = StaggeredGridLayoutManager, n.b = its LayoutParams). Only the members
 * the app calls; j does the layout.
 */
package com.dorrobex.c.a.a;

import android.view.ViewGroup;

public class n extends j.h {

    public n(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setSpanCount(int spanCount) {
        // Unlike the library, even an unchanged count requests layout.
        this.spanCount = spanCount;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /** Item layout params; a full-span item takes the list's whole width. */
    public static class b extends ViewGroup.MarginLayoutParams {

        boolean fullSpan;

        public b(int width, int height) {
            super(width, height);
        }

        /** Sets full span. */
        public void a(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
