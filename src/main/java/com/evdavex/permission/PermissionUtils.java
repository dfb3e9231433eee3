package com.evdavex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds results and rationale cards for the permission classes.
 */
final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * A card titled with the permission's group label followed by the given suffix; an unknown
     * permission is shown under its own name.
     */
    static RationaleItem buildRationale(Context context, String descriptor, String permsLabel) {
        // A permission in no known group gets a null here and falls back to its own name.
        PermissionGroup group = PermissionGroup.findGroup(descriptor);
        // For example, a group label "Camera" and a suffix label join with no separator added, as
        // "Camera" + suffix.
        String label = group != null ? group.getLabel() : descriptor;
        return new RationaleItem(descriptor, label + permsLabel, PermissionMessages.getRationaleMessage());
    }

    /** The card shown while the system prompt is up; a null message uses the default text. */
    static RationaleItem defaultRationale(Activity activity, String permission, String message) {
        RationaleItem item = buildRationale(activity, permission, PermissionMessages.getStatementsLabel());
        // Keeps the key and title and swaps only the message.
        return message == null ? item : new RationaleItem(item.key, item.title, message);
    }

    /**
     * One item per answered permission. An interrupted request is answered with empty arrays;
     * the requested names then all count as denied.
     */
    static PermissionResult buildResult(int requestCode, String[] permissions, int[] grantResults, List<String> requested) {
        PermissionResult result = new PermissionResult(requestCode);
        // An empty answer with a requested list marks every requested name denied instead of
        // returning no items.
        if (permissions.length == 0 && requested != null) {
            for (String permission : requested) {
                result.getItems().add(new PermissionResult.Item(permission, false));
            }
            return result;
        }
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant entry counts as denied, so a short
            // grantResults array cannot overflow.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.getItems().add(new PermissionResult.Item(permissions[i], granted));
        }
        return result;
    }

    static String[] toArray(List<String> list) {
        // A null list becomes an empty array, so callers never pass null on.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    static List<String> asList(String... items) {
        // A fresh, modifiable copy; a null varargs array gives an empty list.
        return items == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items));
    }
}
