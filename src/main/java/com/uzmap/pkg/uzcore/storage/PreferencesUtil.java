/*
 * Opens SharedPreferences with mode 0, which is Context.MODE_PRIVATE. The default file is named
 * after the package plus "_preferences", so for package a.b it is "a.b_preferences".
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static int getMode() {
        return 0;
    }


    public static SharedPreferences getDefaultPrefs(Context context) {
        String name = getPrefsName(context);
        return getPrefs(context, name);
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        int mode = getMode();
        return context.getSharedPreferences(name, mode);
    }

    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
