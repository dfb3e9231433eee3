package com.dorrobex.style;

import android.view.View;

/**
 * A parsed CSS transform: translation (CSS px, or a fraction of the view's own size), rotation in
 * degrees, scale and depth. The has* methods tell which groups the value named; "none" names all
 * of them at their identity values.
 */
public class TransformValue {

    private CssLength translateX;
    private CssLength translateY;
    private float depth;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean translation;
    private boolean rotated;
    private boolean scaled;

    public void setTranslation(CssLength x, CssLength y) {
        if (x != null) {
            translateX = x;
        }
        if (y != null) {
            translateY = y;
        }
        translation = true;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setRotation(float z, float x, float y) {
        rotation += z;
        rotationX += x;
        rotationY += y;
        rotated = true;
    }

    public void setScale(float x, float y) {
        scaleX *= x;
        scaleY *= y;
        scaled = true;
    }

    public boolean hasAll() {
        return translation && rotated && scaled;
    }

    public boolean hasTranslation() {
        return translation;
    }

    public boolean hasRotation() {
        return rotated;
    }

    public boolean hasScale() {
        return scaled;
    }

    public float getTranslationX(View view) {
        return resolve(translateX, view.getWidth());
    }

    public float getTranslationY(View view) {
        return resolve(translateY, view.getHeight());
    }

    private static float resolve(CssLength length, int size) {
        if (length == null) {
            return 0f;
        }
        return length.getUnit() == 3 ? length.floatValue() * size
                : com.dorrobex.page.ScrollConstants.dpToPx(length.floatValue());
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getDepth() {
        return depth;
    }
}
