/*
 * Checks that the calling process holds every listed permission, returning true for a null or
 * empty list and false if any permission is denied or the check throws.
 */
package com.baidu.sec.privacy.util;

import android.content.Context;

public class PermissionChecker {
   public static boolean checkPermissions(Context context, String[] permissions) {
      if (permissions != null) {
         try {
            int count = permissions.length;

            for (int i = 0; i < count; ++i) {
               String permission = permissions[i];
               // -1 is PackageManager.PERMISSION_DENIED.
               if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == -1) {
                  return false;
               }
            }
         } catch (Throwable e) {
            ForegroundChecker.logError(e);
            return false;
         }
      }

      return true;
   }
}
