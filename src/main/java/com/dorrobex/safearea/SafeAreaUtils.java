/*
 * Reads the top inset of the display cutout from the window of the activity behind a context.
 * Gives zero when no cutout or insets can be read.
 */
package com.dorrobex.safearea;

import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.evdavex.platform.ActivityUtils;

/**
 * 安全区域工具类
 */
class SafeAreaUtils {

    /**
     * 获取刘海屏的高度
     */
    public static int getSafeAreaTop(Context context) {
        int safeAreaTop = 0;
        DisplayCutout displayCutout = getDisplayCutout(context);
        // A null cutout or a non-positive top inset leaves the result at 0, so callers add no
        // space.
        if(displayCutout != null && displayCutout.getSafeInsetTop() > 0){
            safeAreaTop = displayCutout.getSafeInsetTop();
        }
        return safeAreaTop;
    }

    /**
     * 获取DisplayCutout对象
     */
    public static DisplayCutout getDisplayCutout(Context context){
        DisplayCutout displayCutout = null;
        // Any exception along the way, including a null somewhere in the activity and window
        // chain, is swallowed and gives null.
        try{
            View decorView = ActivityUtils.getActivity(context).getWindow().getDecorView();
            if(decorView != null){
                // Root insets are null until the decor view is attached to a window, which also
                // gives null.
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if(windowInsets != null){
                    displayCutout = windowInsets.getDisplayCutout();
                }
            }
        }catch (Exception e){
        }
        return displayCutout;
    }
}
