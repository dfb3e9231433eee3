/*
 * Copies "offset-top" and "container" from a StyleMap onto a StickyView, each only when its key is
 * present and its value is not null. offset-top is converted with StyleResolver.pxToDpInt before
 * it is stored; container is stored as given.
 */
package com.dorrobex.widget.sticky;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.ui.ViewComponent;
import com.dorrobex.style.StyleResolver;

public class StickyParser extends ViewComponent<StickyView> {

    public StickyParser(ModuleContext context) {
        super(context);
    }

    @Override
    public void setProperty(StickyView view, StyleMap map) {
        if (map.hasKey("offset-top")) {
            applyOffsetTop(view, map);
        }
        if (map.hasKey("container")) {
            applyContainer(view, map);
        }
    }

    void applyOffsetTop(StickyView view, StyleMap styles) {
        Integer offsetTop = styles.getInteger("offset-top");
        if (offsetTop != null) {
            view.setOffsetTop(StyleResolver.pxToDpInt(offsetTop));
        }
    }

    void applyContainer(StickyView view, StyleMap styles) {
        String container = styles.getString("container");
        // A null container leaves the previous one in place instead of clearing it.
        if (container != null) {
            view.setContainer(container);
        }
    }
}
