/*
 * Acts on the rationale dialog's buttons for one PermissionRequestInfo. The positive button opens
 * the settings screen when forceSettings is set and the store holds a denial for these
 * permissions; otherwise it passes the request on to PermissionRequester2. Any other button builds
 * a result with every permission denied and sends it through PermissionManager.handleResult, as
 * though the platform had refused.
 */
package com.evdavex.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Buttons of the rationale dialog. Confirm asks the platform for the permissions, or, when the
 * request forces settings and they were denied before, opens the settings screen. Cancel answers
 * the request as denied.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final PermissionRequestInfo info;
    private final PermissionCallback permissionCallback;
    private final SettingsDialogCallback settingsCallback;

    PermissionDialogListener(Activity activity, PermissionRequestInfo info, PermissionCallback permissionCallback,
            SettingsDialogCallback settingsCallback) {
        this.activity = activity;
        this.info = info;
        this.permissionCallback = permissionCallback;
        this.settingsCallback = settingsCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (info.forceSettings && DeniedPermissionStore.getInstance().hasDenied(PermissionUtils.asList(info.permissions))) {
                // The same request code goes to the settings screen and to settingsCallback, so
                // the caller can match the screen's result to this request.
                PermissionSettings.openForResult(activity, 30102);
                if (settingsCallback != null) {
                    settingsCallback.onSettingsOpened(30102);
                }
            } else {
                PermissionRequester2.forActivity(activity).dispatchRequest(info.requestCode, info.permissions, null);
            }
            return;
        }
        // Any button but the positive one lands here. The array holds one PERMISSION_DENIED per
        // requested permission, in the same order, matching the shape of a platform result.
        int[] denied = new int[info.permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        PermissionManager.handleResult(info.requestCode, info.permissions, denied, permissionCallback);
    }
}
