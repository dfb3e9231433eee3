package com.dorrobex.engine.ui.widget.canvas.render;

/**
 * The canvas shadow settings (shadowOffsetX/Y, shadowBlur, shadowColor).
 */
public interface ShadowSpec {

    void setShadowDx(float dx);

    void setShadowDy(float dy);

    /**
     * Receives the canvas shadowBlur value unchanged.
     */
    void setShadowRadius(float radius);

    void setShadowColor(int color);
}
