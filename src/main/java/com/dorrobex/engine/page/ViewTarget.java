/*
 * Bridges ImageLoader callbacks to a view. The constructor tags the view with the request key, and
 * each result is applied only if the view still carries that key. Subclasses decide what applying
 * means by overriding applyDrawable and applyFailedDrawable, which do nothing by default.
 */
package com.dorrobex.engine.page;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torlalia.jeeplus.onelogistics.R;

public class ViewTarget<T extends View> implements ImageLoader.DrawableCallback {
    private final T target;
    private final String key;

    public ViewTarget(T target, String key) {
        this.target = target;
        this.key = key;
        bindTag();
    }

    private void bindTag() {
        // Uses a resource id as the tag key, so this tag does not clash with the view's plain
        // setTag value.
        this.target.setTag(R.color.gray_bg_ffb2b2b2, this.key);
    }

    // A view that has been bound to another key ignores results meant for the old one.
    private boolean matchesTag() {
        Object tag = this.target.getTag(R.color.gray_bg_ffb2b2b2);
        // A missing tag or a null key counts as a match, so the result is applied.
        if (tag != null && this.key != null && !this.key.equals(tag)) {
            return false;
        }
        return true;
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        if (matchesTag()) {
            applyDrawable(target, drawable);
        }
    }

    protected void applyDrawable(T t, Drawable drawable) {
    }

    @Override
    public void onDrawableFailed(Drawable error) {
        if (matchesTag()) {
            applyFailedDrawable(target, error);
        }
    }

    protected void applyFailedDrawable(T t, Drawable drawable) {
    }
}
