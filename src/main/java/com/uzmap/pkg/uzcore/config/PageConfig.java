package com.uzmap.pkg.uzcore.config;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * A window's page settings as its frames read them: size, density, background, scrolling and
 * bounce defaults, title, whether frames get the module bridge, and the app it belongs to.
 */
public class PageConfig {

    /**
     * Only width stays mutable; height, density, background colour and base url are fixed at
     * construction.
     */
    public int width;
    private final int height;
    private final float density;
    public String title;
    /**
     * Frames get the module bridge unless this is cleared; both scroll directions also start
     * allowed.
     */
    public boolean requireBridge = true;
    public boolean bounceAllowed;
    public boolean defaultBounces;
    public boolean horizontalScroll = true;
    public boolean verticalScroll = true;
    /** The page events a script page listens for. */
    public String events;
    private final int backgroundColor;
    private final String extra;
    private final UZWidgetInfo widgetInfo;

    public PageConfig(UZWidgetInfo widgetInfo, int width, int height, float density, int backgroundColor, String extra) {
        this.widgetInfo = widgetInfo;
        this.width = width;
        this.height = height;
        this.density = density;
        this.backgroundColor = backgroundColor;
        this.extra = extra;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public Drawable getBackground() {
        // A new drawable on each call, so one caller's bounds or alpha never reach another's.
        return new ColorDrawable(backgroundColor);
    }

    /** The base url of the window's pages. */
    public String getExtra() {
        return extra;
    }

    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }
}
