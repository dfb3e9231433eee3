package com.dorrobex.flex.widget.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the app's plain item lists: the recycler list, with clipping of the items to the list
 * and the over-scroll mode set through one call each, and its adapter.
 */
public class ListViewBase extends com.dorrobex.c.a.a.j {

    public ListViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether items are cut at the list's bounds while they scroll past them. */
    public void setItemsClipped(boolean clipped) {
        // With false, items draw past the list's bounds while they scroll.
        setClipChildren(clipped);
    }

    public void applyOverScroll(int mode) {
        // Takes one of View's OVER_SCROLL_* constants.
        setOverScrollMode(mode);
    }

    public com.dorrobex.c.a.a.j.a getListAdapter() {
        return getAdapter();
    }
}
