/*
 * Registers "a" as a navigator element that copies its "href" into "url" before the navigator's
 * update runs.
 */
package com.dorrobex.engine.ui.element.anchor;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.navigator.NavigatorModule;

/**
 * The link element "a": a navigator whose "href" is its url.
 */
public class AnchorElement extends NavigatorModule {

    public AnchorElement(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "a";
    }

    @Override
    public void onUpdate(String id, View view, StyleMap attrs) {
        // Copying before super.onUpdate lets the navigator read the target; the attrs map is
        // changed in place, and href overwrites any url.
        if (attrs.has("href")) {
            attrs.put("url", attrs.get("href"));
        }
        super.onUpdate(id, view, attrs);
    }
}
