package com.dorrobex.a.i.a.grid;

import android.graphics.RectF;

/**
 * Spacing of a grid: between rows and columns, at the edges (on or off) and the inset around
 * the items; the total is what the columns do not get of the width.
 */
class GridSpacing {

    private int columnCount = 1;
    private int edgeSpacing;
    private float verticalSpacing;
    private float horizontalSpacing;
    private final RectF inset = new RectF();

    /** Gaps between the columns, at both edges when edge spacing is on, plus the side insets. */
    int getTotalSpacing() {
        // A columnCount of 0 or less counts no gaps between columns.
        int gaps = Math.max(0, columnCount - 1) + (edgeSpacing != 0 ? 2 : 0);
        // Example: 3 columns, edges on, spacing 8, insets 4 and 4: (2 + 2) * 8 + 8 = 40. The cast
        // drops any fraction.
        return (int) (gaps * horizontalSpacing + inset.left + inset.right);
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    void setInset(RectF inset) {
        this.inset.set(inset);
    }
}
