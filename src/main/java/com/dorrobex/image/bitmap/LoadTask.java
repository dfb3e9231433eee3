package com.dorrobex.image.bitmap;

import android.graphics.Bitmap;

import com.dorrobex.a.buffer.JsCallback;

import java.util.Hashtable;
import java.util.Map;

/**
 * Runs on the calling thread: the source is decoded synchronously inside execute.
 */
final class LoadTask {
    final BitmapLoader loader;
    final ImageSource<Bitmap> source;
    final JsCallback callback;

    LoadTask(BitmapLoader loader, ImageSource<Bitmap> source, JsCallback callback) {
        super();
        this.loader = loader;
        this.source = source;
        this.callback = callback;
    }

    public Object execute() {
        final Bitmap bitmap = source.get();
        // A null result throws, the caller hands that to the failure callback, and the stored
        // bitmap is left as it was.
        if (bitmap == null) {
            throw new IllegalStateException("Could not load ImageBitmap");
        } else {
            loader.setBitmap(bitmap);
            Map<String, Integer> result = new Hashtable<String, Integer>();
            result.put("width", bitmap.getWidth());
            result.put("height", bitmap.getHeight());
            callback.callAsync(result);
        }
        return true;
    }
}
