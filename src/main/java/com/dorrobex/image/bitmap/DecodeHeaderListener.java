package com.dorrobex.image.bitmap;

import android.graphics.ImageDecoder;
import android.util.Size;

/**
 * Tells ImageDecoder, once it knows the image's size, which region to keep and, below HIGH
 * quality, the size to decode at (HIGH decodes at full size and is scaled afterwards). With a
 * region the image is decoded at full size, so the region stays in the image's own pixels.
 */
final class DecodeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    private final BitmapLoader loader;

    DecodeHeaderListener(BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // Software allocation lets the decoded bitmap's pixels be read and drawn on a software
        // canvas, which hardware bitmaps refuse.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        if (loader.getRegion() != null) {
            decoder.setCrop(loader.getRegion());
            // Returning here leaves the target size unset, so the region is never scaled along
            // with the image.
            return;
        }
        if (loader.getQuality() != BitmapLoader.Quality.HIGH) {
            Size size = loader.computeSize(info.getSize().getWidth(), info.getSize().getHeight());
            // A null size decodes at the image's own size.
            if (size != null) {
                decoder.setTargetSize(size.getWidth(), size.getHeight());
            }
        }
    }
}
