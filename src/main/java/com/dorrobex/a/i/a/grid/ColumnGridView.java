/*
 * Lays out list items in columns. The column count is either fixed by setFixedColumnCount or
 * derived from the host width divided by a column width. Each new count goes to both a GridSpacing
 * and a ColumnLayoutBase, which init registers as layout helpers; a count equal to the current one
 * does nothing, and a different one triggers a host relayout. Measuring and the column and row
 * position arrays come from the ColumnLayoutBase. The two helpers are null until init runs, so
 * init must come before any spacing or column setter.
 */
package com.dorrobex.a.i.a.grid;

import android.graphics.RectF;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.widget.list.ListBaseView;
import com.dorrobex.listview.ScrollEventListener;
import com.dorrobex.listview.WidthMode;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.view.list.layout.ColumnLayoutBase;

public class ColumnGridView extends ListBaseView {

    private ColumnLayoutBase columnManager;
    private GridSpacing spacing;
    /**
     * MIN_VALUE marks "no width given"; onAttachedToWindow recomputes columns only once this has
     * been set.
     */
    private int columnWidth = Integer.MIN_VALUE;
    /**
     * MIN_VALUE means no fixed count; any other value makes setColumnWidth ignore later widths.
     */
    private int fixedColumnCount = Integer.MIN_VALUE;
    /**
     * Holds MIN_VALUE widened to float as a "not set" marker until setAspectRatio is called.
     */
    private float aspectRatio = Integer.MIN_VALUE;
    WidthMode stretchMode = WidthMode.NONE;

    public ColumnGridView(ModuleContext nativeContext) {
        super(nativeContext);
    }

    // Derives the column count from the available width and the column width.
    private void updateColumns() {
        // Spacing is removed before dividing: width 1000, total spacing 40 and column width 240
        // give 960 / 240 = 4 columns, and integer division drops any remainder.
        int spaceTotal = spacing.getTotalSpacing();
        int count = (getWidth() - spaceTotal) / columnWidth;
        // A zero or negative result, for example while the view still has no width, leaves the
        // current count as it is.
        if (count <= 0) {
            return;
        }
        applyColumnCount(count);
    }

    private int getAdapterCount() {
        // Returns the column manager's count, the same value applyColumnCount compares against, so
        // getItemCount and both position arrays are sized from it.
        return columnManager.getCount();
    }

    private void applyColumnCount(int actualColumnCount) {
        // An unchanged count returns early, so no relayout is requested.
        if (actualColumnCount == columnManager.getCount()) {
            return;
        }
        // Both helpers get the same count so spacing and positions stay in step.
        spacing.setColumnCount(actualColumnCount);
        columnManager.setColumnCount(actualColumnCount);
        getHostView().requestLayout();
    }

    private void setSpacing(int spacing) {
        // The same value goes to the GridSpacing edge spacing and to the manager; init sets 1 and
        // setDisplayed switches between 0 and 1.
        this.spacing.setEdgeSpacing(spacing);
        columnManager.setSpacing(spacing);
    }

    @Override
    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setFixedColumnCount(int fixedColumnCount) {
        this.fixedColumnCount = fixedColumnCount;
        // The count is applied at once, without the width division updateColumns does;
        // GridStyleParser drops zero and negative counts before calling this.
        applyColumnCount(fixedColumnCount);
    }

    @Override
    protected void onMeasureItems(int widthMeasureSpec, int heightMeasureSpec) {
        columnManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInset(RectF inset) {
        spacing.setInset(inset);
    }

    @Override
    protected void init(ModuleContext moduleContext) {
        super.init(moduleContext);
        // The helpers are created and registered before the spacing setters below, which
        // dereference them.
        this.columnManager = new ColumnLayoutBase();
        setLayoutHelper(this.columnManager);
        this.spacing = new GridSpacing();
        setLayoutHelper(this.spacing);
        // A default of 10, converted by pxToDpInt, is used for both the vertical and the
        // horizontal gap.
        int defaultSpacing = StyleResolver.pxToDpInt(10);
        setVerticalSpacing(defaultSpacing);
        setHorizontalSpacing(defaultSpacing);
        setSpacing(1);
        setScrollListener(new ScrollEventListener(getHost(), this));
    }

    public void setStretchMode(WidthMode stretchMode) {
        this.stretchMode = stretchMode;
    }

    @Override
    public int getColumnWidth() {
        return this.columnWidth;
    }

    public final void setColumnWidth(int columnWidth) {
        // Once a fixed count is set, a column width has no effect, in whatever order the two
        // properties arrive.
        if (this.fixedColumnCount != Integer.MIN_VALUE) {
            return;
        }
        // An equal width skips the recompute.
        if (this.columnWidth != columnWidth) {
            this.columnWidth = columnWidth;
            updateColumns();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.spacing.setVerticalSpacing(verticalSpacing);
    }

    @Override
    protected final int[] getColumnPositions() {
        int slotCount = getAdapterCount();
        // The array has at least one slot, so fillColumnPositions always gets a non-empty array.
        if (slotCount <= 0) {
            slotCount = 1;
        }
        int[] columnPositions = new int[slotCount];
        this.columnManager.fillColumnPositions(columnPositions);
        return columnPositions;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.spacing.setHorizontalSpacing(horizontalSpacing);
    }

    @Override
    protected final int[] getRowPositions() {
        int rowCount = getAdapterCount();
        if (rowCount <= 0) {
            rowCount = 1;
        }
        int[] rowPositions = new int[rowCount];
        this.columnManager.fillRowPositions(rowPositions);
        return rowPositions;
    }

    @Override
    public void setDisplayed(int displayed) {
        // Zero gives edge spacing 0; any other value gives 1.
        setSpacing(displayed == 0 ? 0 : 1);
    }

    @Override
    protected boolean isAutoSize() {
        return true;
    }

    @Override
    protected final int getItemCount() {
        return getAdapterCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only when a column width has been set, and the recompute goes through post instead of
        // running here.
        if (this.columnWidth != Integer.MIN_VALUE) {
            post(new Runnable() {
                @Override
                public void run() {
                    ColumnGridView.this.updateColumns();
                }
            });
        }
    }
}
