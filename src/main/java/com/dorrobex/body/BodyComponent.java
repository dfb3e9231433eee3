package com.dorrobex.body;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.a.i.a.view.ViewComponent;

/**
 * Behaves as a page component registered under the type "body".
 */
public class BodyComponent extends ViewComponent {
    public BodyComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "body";
    }

    /** The body is the page's root view, the first child of the page's container. */
    @Override
    public void onAttach(String id, View view) {
        super.onAttach(id, view);
        getHost().getRootView().addView(view, 0);
    }
}
