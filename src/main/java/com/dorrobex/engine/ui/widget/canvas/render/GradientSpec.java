package com.dorrobex.engine.ui.widget.canvas.render;

import android.graphics.Shader;

/**
 * A canvas fill or stroke style object: a linear or radial gradient, or an image pattern.
 */
public interface GradientSpec {

    void setGeometry(float x1, float y1, float r1, float x2, float y2, float r2);

    void addStop(ColorStop stop);

    /**
     * name is the image object id and repeat the repeat mode, in the order PATTERN reads them.
     */
    void setImage(String name, String repeat);

    Shader getShader();

    /** One colour of a gradient at a position from 0 to 1. */
    class ColorStop {
        public final float position;
        public final int color;

        public ColorStop(float position, int color) {
            this.position = position;
            this.color = color;
        }
    }
}
