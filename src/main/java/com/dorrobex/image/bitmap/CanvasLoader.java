package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;

import com.dorrobex.canvas.CanvasView;

/**
 * A canvas's current drawing, cropped and resized as the loader asks.
 */
final class CanvasLoader implements ImageSource<Bitmap> {

    private final BitmapLoader loader;
    private final CanvasView view;

    CanvasLoader(BitmapLoader loader, CanvasView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Bitmap get() {
        Bitmap bitmap = view.getBitmap();
        // When the view gives no bitmap, the result is null and cropBitmap is never called with
        // null.
        return bitmap == null ? null : loader.cropBitmap(bitmap);
    }
}
