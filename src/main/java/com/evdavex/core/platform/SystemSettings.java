/*
 * Sends the user to the system page where this app's notifications are turned on or off.
 */
package com.evdavex.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens screens of the system settings.
 */
public final class SystemSettings {

    private SystemSettings() {
    }

    /** The app's notification settings. */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // A context that isn't an activity has no task to start into, so startActivity needs the
        // new-task flag there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
