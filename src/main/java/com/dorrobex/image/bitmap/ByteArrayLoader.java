package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;

/**
 * Encoded image bytes decoded by BitmapFactory (before API 28), cropped and sized on the way.
 */
final class ByteArrayLoader implements ImageSource<Bitmap> {

    private final BitmapLoader loader;
    private final byte[] bytes;

    ByteArrayLoader(BitmapLoader loader, byte[] bytes) {
        this.loader = loader;
        this.bytes = bytes;
    }

    @Override
    public Bitmap get() {
        // The loader's region and size are applied inside decodeBytes, not by this class.
        return loader.decodeBytes(bytes);
    }
}
