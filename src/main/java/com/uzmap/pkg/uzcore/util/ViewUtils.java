package com.uzmap.pkg.uzcore.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View checks of frames.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** A view with no background, or a colour background that is not fully opaque. */
    public static boolean isTransparent(View view) {
        Drawable background = view.getBackground();
        if (background == null) {
            return true;
        }
        // Any other drawable, such as an image or a gradient, counts as opaque whatever its pixels
        // are.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() < 255;
    }
}
