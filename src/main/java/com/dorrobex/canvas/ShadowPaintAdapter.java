/*
 * Mirrors shadow settings onto one Paint and keeps all four values, so each setter can reissue
 * setShadowLayer with the full set; changing one value keeps the other three as last set. The
 * paint is left untouched until the first setter runs. A radius of zero makes the paint drop its
 * shadow layer.
 */
package com.dorrobex.canvas;

import android.graphics.Paint;

import com.dorrobex.engine.ui.widget.canvas.render.ShadowSpec;

final class ShadowPaintAdapter implements ShadowSpec {
    private int shadowColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private boolean dirty;
    private final Paint paint;

    public ShadowPaintAdapter(final Paint paint) {
        this.shadowColor = 0;
        this.shadowRadius = 0.0f;
        this.shadowDx = 0.0f;
        this.shadowDy = 0.0f;
        this.dirty = true;
        this.paint = paint;
    }
	@Override
    public void setShadowDx(final float dx) {
        // Each setter stores its own value first, so every later setter passes it along with the
        // others.
        this.shadowDx = dx;
        this.dirty = false;
        this.paint.setShadowLayer(this.shadowRadius, dx, this.shadowDy, this.shadowColor);
    }
	@Override
    public void setShadowColor(final int color) {
        this.shadowColor = color;
        this.dirty = false;
        this.paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, color);
    }
	@Override
    public void setShadowDy(final float dy) {
        this.shadowDy = dy;
        this.dirty = false;
        this.paint.setShadowLayer(this.shadowRadius, this.shadowDx, dy, this.shadowColor);
    }
	@Override
    public void setShadowRadius(final float radius) {
        this.shadowRadius = radius;
        this.dirty = false;
        this.paint.setShadowLayer(radius, this.shadowDx, this.shadowDy, this.shadowColor);
    }
}
