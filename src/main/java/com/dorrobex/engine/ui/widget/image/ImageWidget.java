/*
 * An ImageView that loads its src through the module's image loader, shows a placeholder while
 * waiting and an error image or drawable on failure, and reports the outcome to an
 * ImageEventNotifier. A source load starts on attach, or at once when setSrc is called while
 * attached. state goes from 0 (new src) to 1 (requested) to 2 (loaded) or 3 (failed). All paths
 * share the loaded flag: once the real image is shown, placeholder and error loads and
 * setImageDrawableSafe leave it alone. Scale mode, image gravity and an optional corner overlay
 * decide how the drawable is placed and drawn.
 */
package com.dorrobex.engine.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.page.ViewTarget;
import com.dorrobex.core.view.CornerRadiusView;
import com.dorrobex.component.BitmapProvider;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.evdavex.image.DecodeOptions;
import com.evdavex.image.DrawableUtils;
import com.evdavex.image.ImageOverlay;

public class ImageWidget extends ImageView implements BitmapProvider, CornerRadiusView {
    /**
     * Cache policy codes passed to the loader as cachePolicy; parsePolicy maps policy names to
     * them.
     */
    public static int CACHE_ELSE_NETWORK = 1;
    public static int NO_CACHE = 2;
    public static int CACHE_ONLY = 3;
    public static int DEFAULT_POLICY = 1;
    private boolean autoLoad = true;
    private ModuleContext context;
    private boolean loaded;
    private ImageEventNotifier listener;
    private ImageOverlay overlay;
    private int policy = DEFAULT_POLICY;
    /**
     * 0 means no gravity.
     */
    private int imageGravity = 0;
    private ImageScaleMode scaleMode = null;
    /**
     * The source last requested; loadSource uses it to skip reloading the same src.
     */
    private String loadedSrc;
    private String errorSrc;
    private String placeholderSrc;
    /**
     * 0 after setSrc, 1 while requested, 2 loaded, 3 failed; ImageEventNotifier reads 2 and 3.
     */
    private int state = 0;
    private boolean attached = false;
    private String src;

    private void setState(int state) {
        this.state = state;
    }

    public ImageWidget(ModuleContext nativeContext) {
        super(nativeContext.getContext());
        this.context = nativeContext;
        applyDefaults();
    }

    private void loadImage(String uri) {
        // A real image already shown blocks placeholder and error images.
        if (isLoaded()) {
            return;
        }
        if (this.context != null && !TextUtils.isEmpty(uri)) {
            // The current drawable is cleared first, unless a real image is loaded.
            setImageDrawableSafe(null);
            DecodeOptions options = DecodeOptions.of(uri);
            this.context.getImageLoader().load(options, new ViewTarget<ImageWidget>(this, null) {
                @Override
                protected void applyDrawable(ImageWidget view, Drawable value) {
                    // Goes through setImageDrawableSafe, so a placeholder that arrives after the
                    // real image is dropped.
                    view.setImageDrawableSafe(value);
                }

                @Override
                public void onDrawableFailed(Drawable drawable) {
                }
            });
        }
    }

    private void notifyListener(boolean success, int width, int height) {
        if (this.listener != null) {
            if (success) {
                this.listener.notifyLoaded(width, height);
            } else {
                this.listener.notifyError();
            }
        }
    }

    void loadPlaceholder() {
        if (this.placeholderSrc != null) {
            loadImage(this.placeholderSrc);
        }
    }

    void loadError() {
        if (this.errorSrc != null) {
            loadImage(this.errorSrc);
        }
    }

    private void loadSource() {
        // A src equal to the last request does nothing, so reattaching or repeating setSrc does
        // not reload, even after a failure.
        if (this.context != null && !TextUtils.isEmpty(this.src) && !this.src.equals(this.loadedSrc)) {
            // The source is recorded before the request is issued.
            this.loadedSrc = this.src;
            // Clearing the old image also resets the loaded flag, which lets the placeholder
            // below be shown.
            onImageLoaded(null);
            loadPlaceholder();
            String source = this.loadedSrc;
            DecodeOptions o = DecodeOptions.of(source);
            o.width = 0;
            o.height = 0;
            // autoLoad, set from the thumbnail attribute, becomes the animate option.
            o.animate = isAutoLoad();
            o.cachePolicy = this.policy;
            // State 1 is set before the request, so a callback that runs during load can still
            // overwrite it with 2 or 3.
            setState(1);
            this.context.getImageLoader().load(o, new ViewTarget<ImageWidget>(this, source) {
                @Override
                protected void applyDrawable(ImageWidget view, Drawable value) {
                    // State 2 is set before the image is shown and the listener is told, so a
                    // notifier enabled afterwards finds it.
                    ImageWidget.this.setState(2);
                    view.onImageLoaded(value);
                    // Intrinsic sizes pass through dpToPxInt before they are reported.
                    int width = StyleResolver.dpToPxInt(value.getIntrinsicWidth());
                    int h = StyleResolver.dpToPxInt(value.getIntrinsicHeight());
                    ImageWidget.this.notifyListener(true, width, h);
                }

                @Override
                protected void applyFailedDrawable(ImageWidget view, Drawable value) {
                    // On failure the supplied drawable is shown if there is one, else the error
                    // image; the listener then gets a 0x0 error.
                    ImageWidget.this.setState(3);
                    if (value != null) {
                        view.setImageDrawableSafe(value);
                    } else {
                        view.loadError();
                    }
                    ImageWidget.this.notifyListener(false, 0, 0);
                }
            });
        }
    }

    public ImageEventNotifier getListener() {
        return this.listener;
    }

    @Override
    public final void setCornerRadii(float left, float top, float right, float bottom) {
        if (this.overlay == null) {
            // The overlay is created on the first corner-radius call; onDraw draws it only once it
            // exists.
            this.overlay = new ImageOverlay();
        }
        this.overlay.setPadding(left, top, right, bottom);
    }

    public final void setImageGravity(int imageGravity) {
        this.imageGravity = imageGravity;
        applyImageGravity();
    }

    public void onImageLoaded(Drawable drawable) {
        // Sets the drawable even when loaded, unlike setImageDrawableSafe.
        setImageDrawable(drawable);
        if (drawable != null) {
            // The loaded flag is set once a real image is in place, which blocks later
            // placeholder or error images from replacing it.
            setLoaded(true);
            // Gravity is applied to the new drawable, so it is applied again for each real image.
            applyImageGravity();
            return;
        }
        setLoaded(false);
    }

    public final void setScaleMode(ImageScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // The scale type is set now; setImageDrawable applies it again for non-composite
        // drawables.
        super.setScaleType(scaleMode.getScaleType());
    }

    public void setListener(ImageEventNotifier listener) {
        this.listener = listener;
    }

    public void setSrc(String src) {
        this.src = src;
        // State returns to 0; when detached, the load waits for onAttachedToWindow.
        setState(0);
        if (this.attached) {
            loadSource();
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public String getSrc() {
        return this.src;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setImageDrawableSafe(Drawable drawable) {
        if (isLoaded()) {
            return;
        }
        setImageDrawable(drawable);
    }

    public void setPlaceholder(String placeholder) {
        this.placeholderSrc = placeholder;
        // The placeholder loads at once, attached or not, unlike setSrc.
        loadPlaceholder();
    }

    public final boolean hasImageGravity() {
        return this.imageGravity != 0;
    }

    public void setPolicy(String policy) {
        this.policy = parsePolicy(policy);
    }

    public static int parsePolicy(String policy) {
        if (policy != null) {
            switch (policy) {
                case "cache_else_network":
                    return CACHE_ELSE_NETWORK;
                case "cache_only":
                    return CACHE_ONLY;
                case "no_cache":
                    return NO_CACHE;
                case "default":
                    return DEFAULT_POLICY;
                default:
                    break;
            }
        }
        // Null and unknown names give DEFAULT_POLICY.
        return DEFAULT_POLICY;
    }

    public boolean isAutoLoad() {
        return this.autoLoad;
    }

    @Override
    public final Bitmap getBitmap() {
        return DrawableUtils.getBitmapFrom(getDrawable());
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    int getState() {
        return this.state;
    }

    private void applyDefaults() {
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setCropToPadding(true);
    }

    private void applyImageGravity() {
        if (hasImageGravity()) {
            DrawableUtils.setGravity(getDrawable(), this.imageGravity);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // attached is set before super, so a setSrc during attach callbacks loads at once.
        this.attached = true;
        super.onAttachedToWindow();
        // Before loading the source, the fix modes adjust the layout params, widthFix the width
        // and heightFix the height and align-self.
        if (ImageScaleMode.WIDTH_FIX.equals(this.scaleMode)) {
            ZIndexLayout.ensureLayoutParams(this).setWidth(-3.0f);
        }
        if (ImageScaleMode.HEIGHT_FIX.equals(this.scaleMode)) {
            ZIndexLayout.ensureLayoutParams(this).setHeight(-3.0f);
            ZIndexLayout.ensureLayoutParams(this).setAlignSelf(0);
        }
        loadSource();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The content box inside the padding, offset by the scroll position.
        int left = getScrollX() + getPaddingLeft();
        int top = getScrollY() + getPaddingTop();
        int right = getScrollX() + getRight() - getLeft() - getPaddingRight();
        int bottom = getScrollY() + getBottom() - getTop() - getPaddingBottom();
        RectF r = new RectF(left, top, right, bottom);
        // Clipping is done only when an image gravity is set.
        if (hasImageGravity()) {
            ImageOverlay.clipToRadius(canvas, r);
        }
        // The overlay is drawn before the image, so the image paints over it.
        if (this.overlay != null) {
            this.overlay.draw(canvas, r);
        }
        super.onDraw(canvas);
    }

    @Override
    public void requestLayout() {
        // A parent, when present, must be a ContainerLayout; any other parent type makes the cast
        // throw ClassCastException.
        if (getParent() != null) {
            ((ContainerLayout) getParent()).invalidate(this);
        }
        super.requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Composite drawables always get FIT_XY. Other drawables get the scale mode's type back
        // when it differs, for example after a composite drawable was shown.
        if (DrawableUtils.isCompositeDrawable(drawable)) {
            if (getScaleType() != ImageView.ScaleType.FIT_XY) {
                super.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else if (this.scaleMode != null && !this.scaleMode.matches(getScaleType())) {
            super.setScaleType(this.scaleMode.getScaleType());
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public String toString() {
        return "[image]";
    }
}
