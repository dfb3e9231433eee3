package com.dorrobex.body;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.core.ui.widget.page.PageComponent;

/**
 * Behaves as a page component registered under the type "body".
 */
public class BodyComponent extends PageComponent {
    public BodyComponent(ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "body";
    }
}
