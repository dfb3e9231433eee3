/*
 * A ColorDrawable whose intrinsic width and height are public fields, both -1 by default, which
 * Android reads as having no intrinsic size.
 */
package com.dorrobex.drawable.shape;

import android.graphics.drawable.ColorDrawable;

public class IntrinsicColorDrawable extends ColorDrawable {
    public int intrinsicWidth = -1;
    public int intrinsicHeight = -1;

    public IntrinsicColorDrawable() { super(); }
    public IntrinsicColorDrawable(int color) { super(color); }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }
}
