/*
 * Static helpers that build bar drawables and colour lists. loadBitmap, and so fromPath and
 * createStateList, decode images synchronously through BitmapFetcher, so they block the calling
 * thread until decoding ends. A null or empty path or a failed load gives null, and
 * createStateList then leaves out that state.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.evdavex.AppContext;
import com.evdavex.core.image.BitmapFetcher;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.ImageSource;

/**
 * Drawables of the bars: a colour with a shadow line on one edge, images from real paths, and
 * normal/pressed state lists.
 */
final class DrawableFactory {

    private DrawableFactory() {
    }

    /** The colour, with a line of shadowColor `scale` px thick on the gravity edge (TOP or BOTTOM). */
    static Drawable createColorDrawable(int color, int shadowColor, int scale, int gravity) {
        // Layer 0 fills the whole area with the shadow colour, and layer 1, the main colour, is
        // inset scale px from one edge so the shadow shows only as that strip. Example: scale 2
        // with BOTTOM leaves a 2 px line along the bottom.
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                new ColorDrawable(shadowColor), new ColorDrawable(color) });
        // Any gravity other than TOP, including none or CENTER, puts the line at the bottom.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            layers.setLayerInset(1, 0, scale, 0, 0);
        } else {
            layers.setLayerInset(1, 0, 0, 0, scale);
        }
        return layers;
    }

    static Bitmap loadBitmap(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        DecodeOptions options = DecodeOptions.of(path);
        // Forces a synchronous decode so the bitmap is ready when the call returns.
        options.async = false;
        ImageSource source = BitmapFetcher.loadSync(options);
        return source != null ? source.getBitmap() : null;
    }

    static Drawable fromPath(String path) {
        Bitmap bitmap = loadBitmap(path);
        return bitmap != null ? new BitmapDrawable(AppContext.getContext().getResources(), bitmap) : null;
    }

    static ColorStateList createColorStateList(int normal, int pressed) {
        // The pressed entry must come first: a ColorStateList picks the first matching state set,
        // and the empty set matches every state.
        return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { pressed, normal });
    }

    static StateListDrawable createStateList(String normalPath, String pressedPath) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = fromPath(pressedPath);
        if (pressed != null) {
            // The pressed image also serves the selected state, so a selected view looks pressed.
            states.addState(new int[] { android.R.attr.state_pressed }, pressed);
            states.addState(new int[] { android.R.attr.state_selected }, pressed);
        }
        Drawable normal = fromPath(normalPath);
        if (normal != null) {
            // Added last because the empty state set matches everything and would hide any entry
            // added after it.
            states.addState(new int[] {}, normal);
        }
        return states;
    }
}
