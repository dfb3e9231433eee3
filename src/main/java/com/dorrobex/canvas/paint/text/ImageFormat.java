/*
 * Maps the image MIME types a canvas can export to the Bitmap compression format and default
 * quality used for each, and turns any requested type back into one of them.
 */
package com.dorrobex.canvas.paint.text;

import android.graphics.Bitmap;

/**
 * The image types a canvas exports (toDataURL, toBlob), by MIME type; an unknown or missing type
 * gives PNG, as in a browser.
 */
public enum ImageFormat {
    /**
     * Qualities are on Bitmap.compress's 0–100 scale; PNG is lossless, so its value changes
     * nothing.
     */
    PNG("image/png", Bitmap.CompressFormat.PNG, 100),
    JPEG("image/jpeg", Bitmap.CompressFormat.JPEG, 92),
    WEBP("image/webp", Bitmap.CompressFormat.WEBP, 80);

    private final String mimeType;
    private final Bitmap.CompressFormat compressFormat;
    private final int defaultQuality;

    ImageFormat(String mimeType, Bitmap.CompressFormat compressFormat, int defaultQuality) {
        this.mimeType = mimeType;
        this.compressFormat = compressFormat;
        this.defaultQuality = defaultQuality;
    }

    /**
     * Compared ignoring case, so "IMAGE/JPEG" gives JPEG; null or an unlisted type such as
     * "image/gif" matches none and falls to PNG.
     */
    public static ImageFormat fromMimeType(String mimeType) {
        for (ImageFormat format : values()) {
            if (format.mimeType.equalsIgnoreCase(mimeType)) {
                return format;
            }
        }
        return PNG;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getDefaultQuality() {
        return defaultQuality;
    }
}
