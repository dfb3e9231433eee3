package com.dorrobex.core.view;

/**
 * A view that clips its own content to rounded corners, besides its background.
 */
public interface CornerRadiusView {

    /** Radii in px, clockwise from the top left. */
    void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft);
}
