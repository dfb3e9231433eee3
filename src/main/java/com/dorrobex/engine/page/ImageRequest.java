/*
 * Represents one pending image load tied to a key and a DrawableCallback. It turns a decoded
 * ImageSource into a Drawable using the given Resources. On success or failure it removes itself
 * from the shared pending list before calling back. A source that yields no Drawable is treated as
 * a failure.
 */
package com.dorrobex.engine.page;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.evdavex.image.CacheError;
import com.evdavex.image.DrawableUtils;
import com.evdavex.image.ImageSource;

import java.util.List;

class ImageRequest {
    private final ImageLoader.DrawableCallback callback;
    private final String key;
    private final Resources resources;
    private final List<Object> pending;

    ImageRequest(Resources resources, List<Object> pending, String key, ImageLoader.DrawableCallback callback) {
        this.resources = resources;
        this.pending = pending;
        this.key = key;
        this.callback = callback;
    }

    /**
     * The error is not passed on; the callback always receives null.
     */
    public void onFailure(CacheError error) {
        this.pending.remove(this);
        this.callback.onDrawableFailed(null);
    }

    public void onSuccess(ImageSource source) {
        Drawable drawable = DrawableUtils.createDrawableFrom(source, this.key, this.resources);
        if (drawable != null) {
            this.pending.remove(this);
            this.callback.onDrawableReady(drawable);
            return;
        }
        this.onFailure(null);
    }

    /**
     * Equality uses only the callback and key. pending.remove therefore drops the first equal
     * request, which may be a different request with the same key and callback.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o != null) {
                if (this.getClass() != o.getClass()) {
                    return false;
                }
                ImageRequest other = (ImageRequest) o;
                if (!this.callback.equals(other.callback)) {
                    return false;
                }
                if (!this.key.equals(other.key)) {
                    return false;
                }
                return result;
            }
            return false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same callback and key give the same hash whatever the
        // Resources.
        return (31 * this.callback.hashCode()) + this.key.hashCode();
    }
}
