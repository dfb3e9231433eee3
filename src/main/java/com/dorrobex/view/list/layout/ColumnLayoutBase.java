package com.dorrobex.view.list.layout;

import android.view.View;

import com.dorrobex.c.a.a.n;

/**
 * Column layout of a grid list: keeps the column count and the spacing between columns, and
 * hands the count to the list's staggered grid layout manager once bound to it.
 */
public class ColumnLayoutBase {

    private n layoutManager;
    private int columnCount = 1;
    private int spacing;
    private int width;

    public void bind(n layoutManager) {
        this.layoutManager = layoutManager;
        // The stored count is pushed here, so a count set before binding still reaches the layout
        // manager.
        layoutManager.setSpanCount(columnCount);
    }

    public int getCount() {
        return columnCount;
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
        if (layoutManager != null) {
            layoutManager.setSpanCount(count);
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.width = View.MeasureSpec.getSize(widthMeasureSpec);
    }

    /** The left edge of each column, the columns sharing the width left after the spacing. */
    public void fillColumnPositions(int[] positions) {
        // Integer division leaves any remainder unused at the right edge.
        int columnWidth = (width - spacing * (positions.length - 1)) / positions.length;
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i * (columnWidth + spacing);
        }
    }

    /** The index of the first item of each row. */
    public void fillRowPositions(int[] positions) {
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i * columnCount;
        }
    }
}
