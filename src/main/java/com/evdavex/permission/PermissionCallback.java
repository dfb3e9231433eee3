/*
 * Receives the denied or granted permissions for a request code.
 */
package com.evdavex.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsDenied(int requestCode, List<String> list);

    void onPermissionsGranted(int requestCode, List<String> list);
}
