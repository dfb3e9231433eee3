/*
 * Adapter used by the swiper. When the swiper has a template it behaves like SwiperAdapter;
 * otherwise the script names a view for each data element, and that view is loaded from the
 * registry.
 */
package com.dorrobex.swiper;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.ContainerSerializer;

class SwiperPageAdapter extends SwiperAdapter {
    public SwiperPageAdapter(ModuleContext appCtxt, Swiper swiper) {
        super(appCtxt, swiper);
    }

    @Override
    public View getView(ViewGroup container, View child, int position) {
        if (this.isLazy()) {
            return super.getView(container, child, position);
        } else {
            if (child == null) {
                PageItem item = this.getItem(position);
                child = item.view;
            } else {
                // A recycled child is mapped back to its page item by identity, and that item's
                // view is returned.
                PageItem item = this.findPageItem(child);
                child = item.view;
            }
            ((ContainerSerializer) child).applyStateToAll(position);
            return child;
        }
    }

    @Override
    protected PageItem createItem(int position) {
        if (this.isLazy()) {
            return super.createItem(position);
        } else {
            Object data = this.getData(position);
            // The script picks a view name from the element and position. With no name, or no view
            // found for it, an empty SwiperItemView is used, and the name becomes the item's key.
            String viewName = this.getScriptContext().callForString("swiper-item", data, position);
            Object child = null;
            if (viewName != null) {
                child = this.loadView(viewName);
            }

            if (child == null) {
                child = new SwiperItemView(this.app);
            }

            return this.createPageItem(position, (View) child, viewName);
        }
    }
}
