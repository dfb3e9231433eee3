/*
 * Checks and requests runtime permissions for the running app. hasPermission compares the result
 * of checkSelfPermission with PERMISSION_GRANTED, and requestPermissions passes the request to the
 * Activity.
 */
package com.evdavex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Runtime-permission calls of the platform.
 */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // The check uses this process's own pid and uid, so the answer is about the running app
        // whichever Context is passed.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer comes back to the Activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
