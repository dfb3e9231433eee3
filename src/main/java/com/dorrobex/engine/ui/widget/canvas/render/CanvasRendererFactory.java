package com.dorrobex.engine.ui.widget.canvas.render;

import com.dorrobex.engine.ModuleContext;

/**
 * Gives the graphics module of a page its renderer.
 */
public final class CanvasRendererFactory {

    private CanvasRendererFactory() {
    }

    public static CanvasRenderer create(ModuleContext context) {
        // The context is not used; each call gives a new action list renderer.
        return new ActionListRenderer();
    }
}
