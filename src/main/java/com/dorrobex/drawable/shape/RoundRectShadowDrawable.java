/*
 * Adds a rounded-rectangle outline, used by Lollipop and later through createShadow. The outline
 * is shaped to the shadow rectangle with corners rounded by the larger shadow size. It is set only
 * when shouldDrawShadow holds; otherwise it is left untouched.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Outline;
import android.graphics.RectF;

public class RoundRectShadowDrawable extends ShadowBackgroundDrawable {

    public RoundRectShadowDrawable() {
    }

    public RoundRectShadowDrawable(int color) {
        super(color);
    }

    @Override
    public void getOutline(Outline outline) {
        if (shouldDrawShadow()) {
            final RectF rect = getShadowRect();
            final float radius = getMaxShadowSize();
            outline.setRoundRect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom, radius);
            outline.setAlpha(1.0f);
        }
    }

}
