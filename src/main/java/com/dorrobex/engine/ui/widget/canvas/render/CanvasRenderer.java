package com.dorrobex.engine.ui.widget.canvas.render;

import com.dorrobex.canvas.paint.text.DataAccessor;

/**
 * Draws a flushed action list on a canvas context.
 */
public interface CanvasRenderer {

    /**
     * actions holds the columns read by ActionListRenderer; they are drawn in list order.
     */
    void render(CanvasContextApi context, DataAccessor actions);
}
