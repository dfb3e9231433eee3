package com.uzmap.pkg.internal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.core.image.BitmapFetcher;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.ImageSource;

/**
 * Loads an image path (file, asset or URL) as a Drawable on the calling thread; null when it
 * can't be had.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable load(String path, Context context) {
        DecodeOptions options = DecodeOptions.of(path);
        // The fetch must finish before loadSync returns, so the bitmap is had on this thread.
        options.async = false;
        ImageSource source = BitmapFetcher.loadSync(options);
        Bitmap bitmap = source != null ? source.getBitmap() : null;
        // Null when the fetch yields no source or no bitmap.
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }
}
