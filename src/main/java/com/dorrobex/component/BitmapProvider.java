package com.dorrobex.component;

import android.graphics.Bitmap;

/**
 * An object whose picture can be drawn elsewhere (an image view, a canvas, an image bitmap).
 */
public interface BitmapProvider {

    /** Null while there is no picture. */
    Bitmap getBitmap();
}
