/*
 * A container layout that marks list headers as ListItem and prints as "[list-header]".
 * CustomListView removes it through the adapter instead of the view tree.
 */
package com.dorrobex.listview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;

public class ListHeaderView extends ContainerLayout implements ListItem {
    public ListHeaderView(ModuleContext context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[list-header]";
    }
}
