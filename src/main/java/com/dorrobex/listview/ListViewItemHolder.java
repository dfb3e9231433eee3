/*
 * Holds one list item's view in the inherited holder, together with a cell type string fixed at
 * construction. fullSpan defaults to true.
 */
package com.dorrobex.listview;

import android.view.View;
import android.view.ViewGroup;

public class ListViewItemHolder extends com.dorrobex.c.a.a.j.w {

    public final String type;
    public boolean fullSpan = true;

    public ListViewItemHolder(View itemView, String type) {
        super(itemView);
        this.type = type;
    }

    public boolean isSectionHeader() {
        // True only when the inherited c is a ListItem.
        return c != null && c instanceof ListItem;
    }

    public void setFullSpan() {
        View child = c;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Layout params of any other type are left untouched.
        if (params != null && params instanceof com.dorrobex.c.a.a.n.b) {
            ((com.dorrobex.c.a.a.n.b)params).a(true);
        }
    }

    @Override
    public String toString() {
        // Prints the inherited c first, followed by the superclass description.
        return c+super.toString();
    }
}
