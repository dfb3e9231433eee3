/*
 * Adds to the property-component base a read-only view of layout metrics and visibility for
 * script, helpers that turn CSS length strings into pixels through the host's style resolver, and
 * a lookup of views by binding id across the registry. Writes through setProperty are ignored.
 */
package com.dorrobex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ObjectRegistry;
import com.dorrobex.engine.module.ViewPropertyComponent;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.dorrobex.flex.node.LayoutNode;

public class ViewComponent<T extends View> extends ViewPropertyComponent<T> {
    private final ModuleContext host;

    public ViewComponent(ModuleContext ctx) {
        super();
        host = ctx;
    }

    public final Context getContext() {
        return host.getContext();
    }

    public final ModuleContext getHost() {
        return host;
    }

    public final ObjectRegistry getRegistry() {
        return host.getRegistry();
    }

    /**
     * Accepts and ignores every property write.
     */
    @Override
    public void setProperty(T obj, StyleMap properties) {
    }

    @Override
    public Object getProperty(T obj, String name) {
        switch (name) {
            case "offsetLeft":
                // Offsets and sizes go through pxToDpInt before being returned to script.
                return StyleResolver.pxToDpInt(obj.getLeft());
            case "offsetTop":
                return StyleResolver.pxToDpInt(obj.getTop());
            case "offsetWidth":
                return StyleResolver.pxToDpInt(obj.getWidth());
            case "offsetHeight":
                return StyleResolver.pxToDpInt(obj.getHeight());
            // Raw alpha from the view, in the 0 to 1 range Android uses.
            case "opacity":
                return obj.getAlpha();
            // Both INVISIBLE and GONE report "hidden"; only VISIBLE gives "visible".
            case "visibility": {
                switch (obj.getVisibility()) {
                    case View.VISIBLE:
                        return "visible";
                    case View.INVISIBLE:
                        return "hidden";
                    case View.GONE:
                        return "hidden";
                }
                return "hidden";
            }
        }
        // Names not listed above give null.
        return null;
    }

    public static LayoutNode getLayoutNode(View view) {
        return ZIndexLayout.ensureLayoutParams(view);
    }

    // ============ inner util function ====================

    public final int toPixelValue(String value) {
        // An unparseable string gives 0; otherwise the resolver converts the length and intValue
        // drops any fractional pixel.
        CssLength v = CssParser.parse(value);
        if (v == null) {
            return 0;
        }
        return getHost().getStyleResolver().convertToPx(v).intValue();
    }

    public final int getIntAttr(StyleMap map, String key) {
        return toPixelValue(map.getString(key));
    }


    public final View findViewById(String id) {
        // Scans every View in the registry and returns the first whose tag has a binding for id;
        // since hasBinding goes through getViewTag, scanned views gain an empty tag if they had
        // none.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (View view : getRegistry().listByType(View.class)) {
            if (ViewBuilder.hasBinding(view, id)) {
                return view;
            }
        }
        return null;
    }
}
