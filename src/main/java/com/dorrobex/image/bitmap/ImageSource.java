package com.dorrobex.image.bitmap;

/**
 * Where a bitmap load gets its pixels from.
 */
interface ImageSource<T> {

    /** The pixels, or null when they cannot be had. */
    T get();
}
