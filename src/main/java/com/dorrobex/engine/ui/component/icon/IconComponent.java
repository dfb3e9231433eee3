/*
 * Registers the "icon" component: each view is an IconView given a 23px size at creation, and one
 * shared binder maps the type, size and color attributes onto it.
 */
package com.dorrobex.engine.ui.component.icon;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewComponent;

/**
 * The "icon" component: attributes type (success, info, warn, waiting, cancel, clear, download,
 * search), size (default 23px) and color.
 */
public class IconComponent extends BaseViewComponent<IconView> {
    private final ViewComponent<IconView> binder;

    public IconComponent(ModuleContext context) {
        super(context);
        binder = new ViewComponent<IconView>(context) {
            @Override
            public void setProperty(IconView icon, StyleMap attrs) {
                // Only keys present in this update are applied, one at a time; any other key
                // reaches the default branch and is skipped.
                for (String key : attrs.keySet()) {
                    switch (key) {
                        case "type":
                            icon.setIconType(attrs.getString(key));
                            break;
                        case "size":
                            // The value goes through getIntAttr first; setSize then asks for a new
                            // layout.
                            icon.setSize(getIntAttr(attrs, key));
                            break;
                        case "color":
                            try {
                                icon.setColor(ColorUtil.parseColor(attrs.getString(key)));
                            } catch (CssParseException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public String getType() {
        return "icon";
    }

    @Override
    protected IconView createView(StyleMap options) {
        IconView icon = new IconView(getContext());
        // The default side of 23px, converted by the binder's toPixelValue; a later "size"
        // attribute replaces it.
        icon.setSize(binder.toPixelValue("23px"));
        return icon;
    }

    @Override
    public ComponentNode getCallbacks(Object view) {
        // The same binder serves every icon view.
        return binder;
    }
}
