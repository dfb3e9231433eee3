package com.dorrobex.image.bitmap;

/**
 * Image bytes in an encoded format (PNG, JPEG, WebP) with their MIME type; no data means the
 * encoding failed.
 */
public class EncodedImage {
    public byte[] data;
    public String mimeType;

    /**
     * Only the data decides failure; the MIME type is not checked.
     */
    public boolean isFailed() {
        return data == null;
    }
}
