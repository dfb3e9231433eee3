package com.dorrobex.engine.ui.widget.list;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.listview.ListRecyclerView;
import com.dorrobex.listview.ScrollEventListener;
import com.dorrobex.view.list.layout.ColumnLayoutBase;

/**
 * The list-view with its layout taken over by subclasses (the grid): they set it up in init (the
 * base reports the list's scroll events), hand it column layout helpers and measure their items
 * before the list is measured.
 */
public abstract class ListBaseView extends ListRecyclerView {

    public ListBaseView(ModuleContext context) {
        super(context);
        // init runs from the constructor, so an override runs before the subclass's own fields are
        // initialised.
        init(context);
    }

    protected void init(ModuleContext moduleContext) {
        // An override that skips super loses the list's scroll events.
        setScrollEventListener(new ScrollEventListener(moduleContext, this));
    }

    /** A column layout drives the span count of the list's staggered grid layout manager. */
    protected void setLayoutHelper(Object helper) {
        // Other helpers are ignored. The cast needs the layout manager to be of that type.
        if (helper instanceof ColumnLayoutBase) {
            ((ColumnLayoutBase) helper).bind((com.dorrobex.c.a.a.n) getLayoutManager());
        }
    }

    protected View getHostView() {
        return this;
    }

    protected void setScrollListener(ScrollEventListener listener) {
        setScrollEventListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items are measured first, so the list's own measure sees their sizes.
        onMeasureItems(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected abstract void onMeasureItems(int widthMeasureSpec, int heightMeasureSpec);

    public abstract float getAspectRatio();

    public abstract int getColumnWidth();

    protected abstract int[] getColumnPositions();

    protected abstract int[] getRowPositions();

    public abstract void setDisplayed(int displayed);

    protected abstract boolean isAutoSize();

    protected abstract int getItemCount();
}
