/*
 * Exposes the engine image component under the type name "img"; only the type name is overridden.
 */
package com.dorrobex.a.i.b.image;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.ui.widget.image.ImageComponent;

public class ImageElement extends ImageComponent {
    public ImageElement(final ModuleContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "img";
    }
}
