/*
 * Works out screen insets for web views and caches the results in static fields for the life of
 * the process. getStatusBarHeight prefers the display cutout height on Android P and later and
 * falls back to the device status bar height. getViewInsets returns the full cutout insets in dp
 * only for a view placed at the top of its window, and all-zero insets otherwise.
 */
package com.uzmap.pkg.sensor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.evdavex.io.JsonBuilder;
import com.evdavex.base.device.DeviceUtils;
import com.uzmap.pkg.uzcore.FrameWebView;
import com.uzmap.pkg.uzcore.ScreenUtils;

public class ScreenInsets {
    static JsonBuilder defaultInsets;
    static JsonBuilder fullInsets;
    static int statusBarHeight;

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = ScreenInsets.statusBarHeight;
        // A cached 0 counts as unset, so the lookup runs again on each call while both sources
        // report 0.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            statusBarHeight = CutoutCompat.getCutoutHeight(context);
        }
        if (statusBarHeight == 0) {
            statusBarHeight = DeviceUtils.getStatusBarHeight(context);
        }
        ScreenInsets.statusBarHeight = statusBarHeight;
        return statusBarHeight;
    }

    public static JsonBuilder getViewInsets(Context context, FrameWebView webView) {
        int[] location = new int[2];
        ((View) webView).getLocationInWindow(location);
        // A view at the very top of the window sits under the status bar / cutout
        if (location[1] <= 5) {
            return getFullInsets(context);
        }
        if (defaultInsets == null) {
            defaultInsets = new JsonBuilder();
            defaultInsets.put("top", 0);
            defaultInsets.put("left", 0);
            defaultInsets.put("right", 0);
            defaultInsets.put("bottom", 0);
        }
        return defaultInsets;
    }

    public static JsonBuilder getFullInsets(Context context) {
        JsonBuilder jsonBuilder = fullInsets;
        // The insets are computed once and reused, so later calls return the first result
        // unchanged.
        if (jsonBuilder != null) {
            return jsonBuilder;
        }
        fullInsets = new JsonBuilder();
        Rect cutoutRect = getCutoutRect(context);
        // Before P, or with no cutout reported, only the status bar height is used: top becomes
        // that height, and width and height both come out 0.
        if (cutoutRect == null) {
            cutoutRect = new Rect();
            cutoutRect.top = DeviceUtils.getStatusBarHeight(context);
        }
        fullInsets.put("top", ScreenUtils.pxToDp(cutoutRect.top));
        fullInsets.put("left", ScreenUtils.pxToDp(cutoutRect.left));
        fullInsets.put("right", ScreenUtils.pxToDp(cutoutRect.right));
        fullInsets.put("bottom", ScreenUtils.pxToDp(cutoutRect.bottom));
        fullInsets.put("width", ScreenUtils.pxToDp(cutoutRect.right - cutoutRect.left));
        // Math.max keeps height at 0 when bottom lies above top, as in the fallback rectangle.
        fullInsets.put("height", ScreenUtils.pxToDp(Math.max(0, cutoutRect.bottom - cutoutRect.top)));
        return fullInsets;
    }

    public static Rect getCutoutRect(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        return CutoutCompat.getCutoutRect(context);
    }
}
