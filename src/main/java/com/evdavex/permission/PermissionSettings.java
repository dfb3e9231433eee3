package com.evdavex.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's details screen in system settings, where denied permissions can be granted.
 */
public final class PermissionSettings {

    private PermissionSettings() {
    }

    /** The result comes back to the Activity's onActivityResult with the given code. */
    public static void openForResult(Activity activity, int requestCode) {
        // The details screen takes the package from a "package:" URI naming this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
