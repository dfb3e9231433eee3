/*
 * Wraps Android system services and package lookups behind static calls. Most of them read the
 * process context from AppContext, and each guards against a missing context in its own way.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evdavex.AppContext;

/**
 * Small runtime helpers.
 */
public final class UZCoreUtil {

    private UZCoreUtil() {
    }

    public static int dipToPix(int dip) {
        return ScreenUtils.dpToPx(dip);
    }

    /** Whether the device has a connected network. */
    public static boolean networkEnable() {
        Context context = AppContext.getContext();
        // Without a context or a connectivity service, the manager stays null and the result is
        // false.
        ConnectivityManager manager = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** The device's Android id. */
    public static String getDeviceId() {
        Context context = AppContext.getContext();
        // Null when no context is set.
        return context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // Unlike the other helpers, this one needs the caller's context. It asks to hide the
        // keyboard tied to the view's window, with no flags.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The runtime's version: the version name of the app package it ships in. */
    public static String getUzVersion() {
        Context context = AppContext.getContext();
        // A missing context throws inside the try, and the catch turns that into null, the same as
        // a failed package lookup.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
