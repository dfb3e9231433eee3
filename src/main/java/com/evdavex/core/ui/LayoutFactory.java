/*
 * Builds fresh layout params for views made in code, with one helper for each container type.
 */
package com.evdavex.core.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout params for views built in code; sizes are pixels or MATCH_PARENT / WRAP_CONTENT.
 */
public final class LayoutFactory {

    private LayoutFactory() {
    }

    /**
     * Plain params, for a parent that reads no fields beyond width and height.
     */
    public static ViewGroup.LayoutParams params(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    /** Fills the parent both ways. */
    public static ViewGroup.LayoutParams fullScreen() {
        return params(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Use the helper that matches the parent container. Each call returns a new object, so a
     * caller can set that container's extra fields without touching another view's params.
     */
    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams frameParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams matchFrameParams() {
        return frameParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
