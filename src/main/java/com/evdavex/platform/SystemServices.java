/*
 * Looks up platform services by their Context name keys and casts each to its manager type, so
 * callers get a typed handle without writing the cast themselves; nothing is cached, so each call
 * asks the given context again.
 */
package com.evdavex.platform;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

/**
 * Typed access to the system services; each is null where the device has no such service.
 */
public final class SystemServices {

    /**
     * No instances; only the static lookups are used.
     */
    private SystemServices() {
    }

    public static ClipboardManager getClipboardManager(Context context) {
        // A null result passes through the cast as null, so a missing service reaches the caller
        // as null rather than as an exception.
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AppOpsManager getAppOpsManager(Context context) {
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static UiModeManager getUiModeManager(Context context) {
        return (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    }
}
