package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

/**
 * Encoded image bytes decoded by ImageDecoder (API 28), whose header listener crops and sizes.
 */
final class ImageSourceLoader implements ImageSource<Bitmap> {

    private final BitmapLoader loader;
    private final ImageDecoder.Source source;

    ImageSourceLoader(BitmapLoader loader, ImageDecoder.Source source) {
        this.loader = loader;
        this.source = source;
    }

    @Override
    public Bitmap get() {
        // The crop and target size are set by the loader's header listener during decodeSource.
        return loader.decodeSource(source);
    }
}
