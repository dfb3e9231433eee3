package com.dorrobex.engine.ui.widget.canvas.render;

import android.graphics.Matrix;

/**
 * A canvas transform given as the six values of transform(a, b, c, d, e, f): x' = a*x + c*y + e,
 * y' = b*x + d*y + f.
 */
public class CanvasTransform {

    private final Matrix matrix = new Matrix();

    /** The identity transform. */
    public CanvasTransform() {
    }

    public CanvasTransform(float a, float b, float c, float d, float e, float f) {
        // Matrix.setValues is row-major, so a, c, e fill the first row. transform(1, 0, 0, 1, 10,
        // 20) translates by 10, 20.
        matrix.setValues(new float[]{a, c, e, b, d, f, 0f, 0f, 1f});
    }

    /** The transform as an Android matrix. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** True for the identity transform. */
    public boolean isIdentity() {
        return matrix.isIdentity();
    }
}
