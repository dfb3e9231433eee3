package com.dorrobex.core.view;

/**
 * A view that clips its own content to rounded corners, which the border-radius styles set along
 * with the background's.
 */
public interface CornerRadiusView {

    /**
     * The radii run clockwise from the top-left corner.
     */
    void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft);
}
