/*
 * A container layout that marks list footers as ListItem and prints as "[list-footer]".
 * CustomListView removes it through the adapter rather than the view tree.
 */
package com.dorrobex.listview;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;

public class ListFooterView extends ContainerLayout implements ListItem {
    public ListFooterView(ModuleContext context) {
        super(context);
    }

    @Override
    public String toString() {
        return "[list-footer]";
    }
}
