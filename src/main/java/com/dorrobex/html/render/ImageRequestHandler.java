package com.dorrobex.html.render;

import android.graphics.drawable.Drawable;

/**
 * Loads the images of rich text for the drawable getter.
 */
interface ImageRequestHandler {

    /** The width the text is laid out in, which wide images are scaled to. */
    int getTextWidth();

    /**
     * The result comes back through the callback, either as a drawable or as a failure.
     */
    void loadImage(String src, Callback callback);

    interface Callback {
        void onLoaded(Drawable drawable);

        void onLoadFailed();
    }
}
