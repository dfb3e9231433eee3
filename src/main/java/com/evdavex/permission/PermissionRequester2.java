/*
 * Checks and requests permissions for one activity and drives the two dialogs around a request.
 * dispatchRequest splits out the OP_POST_NOTIFICATION marker, asks the system for the rest through
 * PermissionCompat, opens the notification settings when needed and posts showRationale when the
 * PermissionRequest2 asks for it. The overlay is one static RationaleDialog shared by every
 * instance: showRationale creates or extends it, removeRationale takes items out and
 * dismissRationale closes it and clears the reference.
 */
package com.evdavex.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.io.StringListBuilder;
import com.evdavex.core.util.PermissionCompat;
import com.evdavex.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PermissionRequester2 {
    /**
     * Created with the activity of the first showRationale call after the last dismissRationale,
     * then reused until dismissRationale clears it.
     */
    private static RationaleDialog rationaleDialog;
    private Activity activity;

    public PermissionRequester2(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester2 forActivity(Activity activity) {
        return new PermissionRequester2(activity);
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final boolean isDenied(String permission) {
        return !isGranted(permission);
    }

    public final List<String> getDeniedPermissions(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Returns true as soon as any given permission is already granted; an empty array gives
     * false.
     */
    private boolean hasAnyGranted(String... permissions) {
        for (String permission : permissions) {
            if (isGranted(permission)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isGranted(String permission) {
        // The marker is checked against the app's notification setting; every other string goes to
        // PermissionCompat.
        if ("OP_POST_NOTIFICATION".equals(permission)) {
            return NotificationPermission.isNotificationEnabled(getActivity());
        }
        return PermissionCompat.hasPermission(getActivity(), permission);
    }

    public final void requestPermissions(int requestCode, String[] permissions, PermissionRequest2 request) {
        dispatchRequest(requestCode, permissions, request);
    }

    public final void requestWithRationale(String message, String cancelMsg, String title, int requestCode, boolean alwaysAsk, String... permissions) {
        // The confirmation dialog comes first when alwaysAsk is set or any listed permission is
        // already granted; otherwise the system request goes out directly with no
        // PermissionRequest2, so no overlay appears.
        if (alwaysAsk) {
            showRationaleDialog(message, cancelMsg, title, requestCode, alwaysAsk, permissions);
        } else if (hasAnyGranted(permissions)) {
            showRationaleDialog(message, cancelMsg, title, requestCode, alwaysAsk, permissions);
        } else {
            dispatchRequest(requestCode, permissions, null);
        }
    }

    /**
     * Example: CAMERA with OP_POST_NOTIFICATION requests only CAMERA from the system and, if
     * notifications are off, opens their settings; a request holding only the marker sends no
     * system request.
     */
    public final void dispatchRequest(int requestCode, String[] permissions, final PermissionRequest2 request) {
        StringListBuilder realPermissionsBuilder = new StringListBuilder(permissions.length);
        String opPostNotification = null;
        // The notification "permission" is not a runtime permission and is handled through settings
        for (String perm : permissions) {
            if (!"OP_POST_NOTIFICATION".equals(perm)) {
                realPermissionsBuilder.add(perm);
            } else {
                opPostNotification = "OP_POST_NOTIFICATION";
            }
        }
        String[] realPermissions = realPermissionsBuilder.toArray();
        if (request != null && request.needsRationale()) {
            // Posting to the main looper builds the overlay on the UI thread whatever thread calls
            // this; called from the main thread, it runs after this method returns, so the system
            // request below goes out first.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PermissionRequester2.showRationale(PermissionRequester2.this.getActivity(), request);
                }
            });
        }
        if (realPermissions != null && realPermissions.length > 0) {
            PermissionCompat.requestPermissions(getActivity(), realPermissions, requestCode);
        }
        if (opPostNotification != null && !NotificationPermission.isNotificationEnabled(getActivity())) {
            NotificationPermission.openNotificationSettings(getActivity());
        }
    }

    public static void showRationale(Activity activity, PermissionRequest2 request) {
        if (rationaleDialog == null) {
            rationaleDialog = new RationaleDialog(activity);
        }
        Map<String, RationaleItem> extRational = request.getRationales();
        // With alwaysShowRationale set, registered texts are ignored and each permission gets
        // PermissionUtils.defaultRationale; otherwise a registered item wins and the default fills
        // gaps. RationaleDialog.addItem drops null or incomplete items.
        for (String perm : request.getPermissionArray()) {
            RationaleItem ri = null;
            if (!request.isAlwaysShowRationale()) {
                ri = extRational.get(perm);
            }
            if (ri == null) {
                ri = PermissionUtils.defaultRationale(activity, perm, null);
            }
            rationaleDialog.addItem(ri);
        }
        // An open overlay simply gains the new items; one with no items is never shown.
        if (!rationaleDialog.isShowing() && rationaleDialog.hasItems()) {
            rationaleDialog.show();
        }
    }

    public static void dismissRationale() {
        // The cast makes keys itself null rather than an array holding one null, which selects the
        // branch that closes the dialog.
        removeRationale((String[]) null);
    }

    public static void removeRationale(String... keys) {
        if (rationaleDialog != null) {
            if (keys == null) {
                rationaleDialog.dismiss();
                rationaleDialog = null;
                return;
            }
            // Removing keys never closes the dialog, even when no item is left.
            for (String key : keys) {
                rationaleDialog.removeItem(key);
            }
        }
    }

    public final void showRationaleDialog(String message, String applyMsg, String title, int requestCode, boolean alwaysAsk, String... permissions) {
        Activity act = getActivity();
        // Each callback is passed only when the activity implements it, otherwise null.
        PermissionCallback permissionCallback = act instanceof PermissionCallback ? (PermissionCallback) act : null;
        SettingsDialogCallback settingsDialogCallback = act instanceof SettingsDialogCallback ? (SettingsDialogCallback) act : null;
        PermissionRequestInfo requestInfo = new PermissionRequestInfo(applyMsg, title, message, requestCode, alwaysAsk, permissions);
        PermissionDialogListener listener = new PermissionDialogListener(act, requestInfo, permissionCallback, settingsDialogCallback);
        MessageDialog.Builder builder = new MessageDialog.Builder(act);
        // The title comes from PermissionRequestInfo.applyLabel, the positive button shows
        // applyMsg and the negative one title; requestWithRationale passes its cancelMsg as
        // applyMsg.
        builder.setTitle(requestInfo.applyLabel);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(applyMsg, listener);
        builder.setNegativeButton(title, listener);
        builder.create().show();
    }
}
