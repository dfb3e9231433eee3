/*
 * Keeps one process-wide table of Typeface objects keyed by family name. The table is seeded
 * lazily from the application's registered fonts and extended from assets, files or direct
 * registration. Every public method calls ensureLoaded first, so the seed is copied in before the
 * table is first read or written.
 */
package com.dorrobex.style;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.evdavex.AppContext;

import java.util.Hashtable;
import java.util.Map;

public class FontCache {

    private static Hashtable<String, Typeface> cache = null;

    /** 首次访问时加载 App 级别已注册字体 */
    private static void ensureLoaded() {
        // The app font map is copied once, so later changes to that map are not seen here.
        if (cache == null) {
            cache = new Hashtable<>();
            Map<String, Typeface> appFonts = AppContext.getInstance().getHandler().getFonts();
            if (appFonts != null) {
                cache.putAll(appFonts);
            }
        }
    }

    public static void loadAsset(Context context, String name, String key) {
        ensureLoaded();
        // loadAsset and loadFromFile never replace an existing key, while registerTypeface
        // overwrites it.
        if (isRegistered(key)) return;

        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), name);
        } catch (Exception e) {
            // A failed load is printed and leaves the table unchanged.
            e.printStackTrace();
        }
        if (tf != null) {
            registerTypeface(key, tf);
        }
    }

    public static void applyTypeface(TextView panel, String fontFamily) {
        ensureLoaded();
        Typeface tf = cache.get(fontFamily);
        if (tf != null) {
            panel.setTypeface(tf);
        }
    }

    public static void registerTypeface(String familyName, Typeface typeface) {
        ensureLoaded();
        cache.put(familyName, typeface);
    }

    public static void loadFromFile(String path, String key) {
        ensureLoaded();
        if (isRegistered(key)) return;

        Typeface tf = null;
        try {
            tf = Typeface.createFromFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tf != null) {
            registerTypeface(key, tf);
        }
    }

    public static boolean isRegistered(String family) {
        ensureLoaded();
        // Hashtable rejects null keys, so a null family throws NullPointerException here and in
        // the other lookups.
        return cache.containsKey(family);
    }

    public static Typeface getTypeface(String family) {
        ensureLoaded();
        return cache.get(family);
    }
}
