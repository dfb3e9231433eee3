/*
 * Static helpers for Android resources: looking up drawables by name, checking resource ids,
 * resolving theme attributes, reading theme colors and parsing CSS color strings. The pull-down
 * arrow lookup ties them together, loading the app's named drawable when it exists and an embedded
 * default icon otherwise.
 */
package com.dorrobex.filter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.evdavex.image.icons.EmbeddedIcons;

/**
 * Helper class to deal with android resources
 */
public class ResourceHelper {

    public static int getPullDownArrowId(Context aContext) {
        return getDrawableId(aContext, "uz_pull_down_refresh_arrow");
    }

    /**
     * Resolves aStyle in the current theme to a resource id, then reads aAttrRes from that style,
     * returning 0 when it is unset; the TypedArray is recycled before returning.
     */
    public static int getAttrResourceId(Context aContext, int aStyle, int aAttrRes) {
        int theme = getThemeResourceId(aContext, aStyle);
        TypedArray typedArr = aContext.obtainStyledAttributes(theme, new int[]{aAttrRes});
        int result = typedArr.getResourceId(0, 0);
        typedArr.recycle();
        return result;
    }

    public static int getDrawableId(Context aContext, String aName) {
        Resources resources = aContext.getResources();
        String packageName = aContext.getPackageName();
        // getIdentifier returns 0 when the app package has no drawable of that name.
        return resources.getIdentifier(aName, "drawable", packageName);
    }

    @SuppressWarnings("deprecation")
    public static Drawable loadDrawable(Context aContext, int aId) {
        // Context.getDrawable exists from API 21 on; older versions use the deprecated Resources
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return aContext.getDrawable(aId);
        }
        return aContext.getResources().getDrawable(aId);
    }

    public static Integer tryParseColor(String aColor) {
        try {
            return ColorUtil.parseColor(aColor);
        } catch (CssParseException exc) {
            // Returns null instead of throwing when the string is not a parsable color.
            return null;
        }
    }

    public static boolean isValidResourceId(int aId) {
        // Android ids have the form 0xPPTTEEEE, and both the package byte and the type byte must
        // be non-zero, so 0x7F020001 passes while 0 and -1 fail.
        return aId != -1 && (aId & 0xFF000000) != 0 && (aId & 0x00FF0000) != 0;
    }

    public static int getThemeResourceId(Context aContext, int aResource) {
        TypedValue value = new TypedValue();
        Theme theme = aContext.getTheme();
        theme.resolveAttribute(aResource, value, true);
        // Is 0 when the attribute resolves to no resource.
        return value.resourceId;
    }

    public static Drawable getPullDownArrowDrawable(Context aContext) {
        int arrowId = getPullDownArrowId(aContext);
        if (isValidResourceId(arrowId)) {
            return loadDrawable(aContext, arrowId);
        }
        return EmbeddedIcons.getDefaultIconDrawable();
    }


    public static int getThemeColor(Context aContext, int aResource) {
        TypedValue value = new TypedValue();
        Theme theme = aContext.getTheme();
        theme.resolveAttribute(aResource, value, true);
        TypedArray typedArr = aContext.obtainStyledAttributes(value.data, new int[]{aResource});
        // Falls back to opaque white when the attribute yields no color.
        int result = typedArr.getColor(0, Color.WHITE);
        typedArr.recycle();
        return result;
    }

}
