/*
 * A RelativeLayout container that can lay a lazily built LoadingView, or a loader from
 * LoaderFactory, over its children, and that tracks whether a view animation is running.
 * onAnimationStart and onAnimationEnd flip the animating flag. The end hook then schedules
 * onAnimationFinished, an empty hook for subclasses to override. Children get LoadingLayoutParams,
 * which add a pinned flag that generateLayoutParams keeps when copying. The layout saves no
 * instance state, and it hands itself to the per-context ViewRegistry when it stops being visible.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdavex.core.platform.ViewRegistry;
import com.evdavex.core.ui.LayoutFactory;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.external.LoaderFactory;
import com.uzmap.pkg.uzcore.external.LoadingView;

public class LoadingLayout extends RelativeLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * Set through setIdentifier. It is non-null after any call, because empty input is replaced.
     */
    private String identifier;
    /**
     * Created on the first showLoading call and reused after that. dismissLoading does nothing
     * until it exists.
     */
    private LoadingView loadingView;

    private String tagName;
    private boolean animating;

    protected final boolean isAnimating() {
        return animating;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet set) {
        return createLayoutParams(set);
    }

    public LoadingLayoutParams createLayoutParams(AttributeSet set) {
        return new LoadingLayoutParams(getContext(), set);
    }

    /**
     * Empty input becomes the hex hash code; for example, a hashCode of 255 gives "ff". Once the
     * stored value is "root" it is locked, because later calls return before assigning.
     */
    public final void setIdentifier(String identifier) {
        if (StringUtils.isEmpty(identifier)) {
            identifier = Integer.toHexString(hashCode());
        }
        if ("root".equals(this.identifier)) {
            return;
        }
        this.identifier = identifier;
    }

    protected void onAnimationFinished() {

    }

    /**
     * Each call builds a new loader from the options and shows it. This class keeps no reference
     * to it, so dismissLoading does not touch it.
     */
    public final void showLoader(LoaderFactory.LoaderOptions options) {
        LoaderFactory.create(this, options).show();
    }

    /**
     * The single LoadingView gets full-screen params the first time it is built. Cancelable and
     * the texts are updated on every call, but the style is applied only while the view has no
     * parent. If it is already attached, it is only raised above the other children.
     */
    public final void showLoading(int style, String text, String detail, boolean cancelable) {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            loadingView.setup();
            LoadingLayoutParams params = new LoadingLayoutParams(LayoutFactory.fullScreen());
            loadingView.setLayoutParams(params);
        }
        loadingView.setCancelable(cancelable);
        loadingView.setText(detail, text);
        if (loadingView.getParent() != null) {
            loadingView.bringToFront();
        } else {
            // A non-positive style falls back to 2, so showLoading(0, ...) attaches with style 2.
            if (style <= 0) {
                style = 2;
            }
            loadingView.setStyle(style);
            addView(loadingView);
            loadingView.show();
        }
    }

    /**
     * One shared Runnable is reused for every animation end.
     */
    private Runnable pendingFinishTask = new Runnable() {
        @Override
        public void run() {
            onAnimationFinished();
        }
    };

    protected void registerView(View view) {
        ViewRegistry.get(getContext()).register(view);
    }

    protected void unregisterView(View view) {
        ViewRegistry.get(getContext()).unregister(view);
    }

    /**
     * The flag is cleared before super runs, so isAnimating is already false during the base
     * handling. onAnimationFinished runs on a later loop pass, but if post reports failure it runs
     * at once so the hook still fires.
     */
    @Override
    protected final void onAnimationEnd() {
        setAnimating(false);
        super.onAnimationEnd();
        if (!post(pendingFinishTask)) {
            onAnimationFinished();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof RelativeLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof LoadingLayoutParams) {
            return new LoadingLayoutParams((LoadingLayoutParams) params);
        } else if (params instanceof ViewGroup.MarginLayoutParams) {
            return new LoadingLayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return new LoadingLayoutParams(params);
    }

    protected final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    protected final void onAnimationStart() {
        setAnimating(true);
        super.onAnimationStart();
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility != VISIBLE) {
            registerView(changedView);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        return null;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
    }

    public final void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public static class LoadingLayoutParams extends RelativeLayout.LayoutParams {

        /**
         * A plain flag read and written by callers. The copy constructor is the only place that
         * carries it over.
         */
        private boolean pinned = false;

        public LoadingLayoutParams(int w, int h) {
            super(new ViewGroup.LayoutParams(w, h));
        }

        public LoadingLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LoadingLayoutParams(ViewGroup.LayoutParams other) {
            super(other);
        }

        public LoadingLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LoadingLayoutParams(LoadingLayoutParams other) {
            super(other);
            pinned = other.pinned;
        }

        public void setPinned(boolean isPinned) {
            pinned = isPinned;
        }

        public boolean isPinned() {
            return pinned;
        }

    }

}
