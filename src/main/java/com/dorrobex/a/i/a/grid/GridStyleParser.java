/*
 * Maps grid style properties onto a ColumnGridView. applyProperty sends each known grid property
 * to a helper that reads it from the StyleMap and calls the matching setter, and passes every
 * other name to ListViewAttrs. Lengths are converted with StyleResolver.pxToDp and truncated to
 * int, and a missing value leaves the widget unchanged. getProperty answers column-count itself
 * and defers other names. Both methods cast the widget to ColumnGridView, so they need a grid
 * instance.
 */
package com.dorrobex.a.i.a.grid;

import android.graphics.RectF;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.listview.ListRecyclerView;
import com.dorrobex.listview.ListViewAttrs;
import com.dorrobex.listview.WidthMode;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;

public class GridStyleParser extends ListViewAttrs {
    public GridStyleParser(ModuleContext nativeContext) {
        super(nativeContext);
    }

    private Object getLastVisibleIndex(ListRecyclerView listView) {
        // Returns the grid's getItemCount, which is its column manager's count.
        return ((ColumnGridView) listView).getItemCount();
    }

    private void applyColumnCount(ColumnGridView widget, StyleMap attrs) {
        Integer columnCount = attrs.getInteger("column-count");
        // Null, zero and negative counts are ignored, so the grid keeps its width-derived columns.
        if (columnCount != null && columnCount.intValue() > 0) {
            widget.setFixedColumnCount(columnCount.intValue());
        }
    }

    private void applyColumnWidth(ColumnGridView widget, StyleMap attrs) {
        Float columnWidth = attrs.getFloat("column-width");
        if (columnWidth != null) {
            // The int cast truncates, so a converted 120.7 becomes 120.
            widget.setColumnWidth((int) StyleResolver.pxToDp(columnWidth.floatValue()));
        }
    }

    private void applyVerticalSpacing(ColumnGridView widget, StyleMap attrs) {
        Float spacing = attrs.getFloat("vertical-spacing");
        if (spacing != null) {
            widget.setVerticalSpacing((int) StyleResolver.pxToDp(spacing.floatValue()));
        }
    }

    private void applyHorizontalSpacing(ColumnGridView widget, StyleMap attrs) {
        Float spacing = attrs.getFloat("horizontal-spacing");
        if (spacing != null) {
            widget.setHorizontalSpacing((int) StyleResolver.pxToDp(spacing.floatValue()));
        }
    }

    private void applyStretchMode(ColumnGridView widget, StyleMap attrs) {
        // A missing stretch-mode passes null on to WidthMode.fromName.
        widget.setStretchMode(WidthMode.fromName(attrs.getString("stretch-mode")));
    }

    private void applyAspectRatio(ColumnGridView widget, StyleMap attrs) {
        Float aspectRatio = attrs.getFloat("aspect-ratio");
        if (aspectRatio != null) {
            widget.setAspectRatio(aspectRatio.floatValue());
        }
    }

    // Accepts one, two, three or four values in CSS order.
    private void applyInset(ColumnGridView widget, StyleMap attrs) {
        String value = attrs.getString("inset");
        String[] pieces = CssParser.splitValues(value);
        // If there is no split result, the inset stays as it was.
        if (pieces == null) {
            return;
        }
        RectF rect = new RectF();
        // Four values are read as top, right, bottom, left.
        if (4 == pieces.length) {
            rect.top = toPixelValue(pieces[0]);
            rect.right = toPixelValue(pieces[1]);
            rect.bottom = toPixelValue(pieces[2]);
            rect.left = toPixelValue(pieces[3]);
        } else if (2 == pieces.length) {
            rect.top = toPixelValue(pieces[0]);
            rect.bottom = rect.top;
            rect.left = toPixelValue(pieces[1]);
            rect.right = rect.left;
        } else if (1 == pieces.length) {
            // One value sets all four sides.
            float px = toPixelValue(pieces[0]);
            rect.set(px, px, px, px);
        } else {
            // Any other count is read as three values: top, a shared left and right, then bottom.
            rect.top = toPixelValue(pieces[0]);
            rect.left = toPixelValue(pieces[1]);
            rect.right = rect.left;
            rect.bottom = toPixelValue(pieces[2]);
        }
        widget.setInset(rect);
    }

    @Override
    public Object getProperty(ListRecyclerView widget, String name) {
        // 65535 means "no match"; the hash test is followed by equals, so only the exact name
        // column-count sets c to 0.
        char c = 65535;
        if (name.hashCode() == -1554128936 && name.equals("column-count")) {
            c = 0;
        }
        if (c != 0) {
            return super.getProperty(widget, name);
        }
        // Reading column-count gives the grid's current column count (ColumnGridView.getItemCount).
        return getLastVisibleIndex(widget);
    }

    @Override
    protected void applyProperty(String name, StyleMap attrs, ListRecyclerView widget) {
        ColumnGridView grid = (ColumnGridView) widget;
        // Every handled case returns, so only names not listed here reach super.applyProperty.
        switch (name) {
            case "column-count":
                applyColumnCount(grid, attrs);
                return;
            case "aspect-ratio":
                applyAspectRatio(grid, attrs);
                return;
            case "column-width":
                applyColumnWidth(grid, attrs);
                return;
            case "vertical-spacing":
                applyVerticalSpacing(grid, attrs);
                return;
            case "horizontal-spacing":
                applyHorizontalSpacing(grid, attrs);
                return;
            case "inset":
                applyInset(grid, attrs);
                return;
            case "stretch-mode":
                applyStretchMode(grid, attrs);
                return;
            default:
                break;
        }
        super.applyProperty(name, attrs, grid);
    }
}
