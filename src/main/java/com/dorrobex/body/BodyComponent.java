package com.dorrobex.body;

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
}
