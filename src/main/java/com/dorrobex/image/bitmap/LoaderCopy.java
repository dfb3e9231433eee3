package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;

/**
 * A copy of another ImageBitmap's pixels, cropped and resized as the loader asks.
 */
final class LoaderCopy implements ImageSource<Bitmap> {

    private final BitmapLoader loader;
    private final BitmapLoader other;

    LoaderCopy(BitmapLoader loader, BitmapLoader other) {
        this.loader = loader;
        this.other = other;
    }

    @Override
    public Bitmap get() {
        // Only the copy is handed to cropBitmap, never the other loader's bitmap. A null copy
        // yields null.
        Bitmap copy = loader.copyBitmap(other.getBitmap());
        return copy == null ? null : loader.cropBitmap(copy);
    }
}
