/*
 * Decides whether the app is in the foreground, meaning the screen is on and the app's own process
 * or top task is visible, and caches that answer for one second in static fields.
 * isAppInForeground checks running processes on API 21 and later and falls back to the top running
 * task on older versions. Errors are passed to logError and yield false.
 */
package com.baidu.sec.privacy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Arrays;

public class ForegroundChecker {
   /**
    * Shared by all callers without locking, and updated only when a check runs after the
    * one-second window has passed.
    */
   public static boolean foregroundCache = false;
   public static long lastCheckTime = 0L;

   public static boolean isAppInForeground(Context context) {
      try {
         if (Build.VERSION.SDK_INT < 21) {
            return isTopActivityOwn(context);
         }
         if (context != null) {
            for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                  .getRunningAppProcesses()) {
               // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, and reason code 0
               // is REASON_UNKNOWN.
               if (info.importance == 100 && info.importanceReasonCode == 0) {
                  String[] pkgList = info.pkgList;
                  if (pkgList != null && pkgList.length != 0
                        && Arrays.asList(pkgList).contains(context.getPackageName())) {
                     return true;
                  }
               }
            }
         }
      } catch (Throwable e) {
         logError(e);
      }
      return false;
   }

   // The result is reused for one second.
   public static boolean isForeground(Context context) {
      try {
         long now = System.currentTimeMillis();
         // Example: after a check at 5000 ms, a call at 5600 ms returns the cached value and a
         // call at 6000 ms rechecks.
         if (now - lastCheckTime < 1000L) {
            return foregroundCache;
         }
         // isScreenOn runs first, so while the screen is off the process list is never read.
         foregroundCache = isScreenOn(context) && isAppInForeground(context);
         lastCheckTime = now;
      } catch (Throwable e) {
         logError(e);
      }
      return foregroundCache;
   }

   public static boolean isTopActivityOwn(Context context) {
      try {
         // A failed permission check counts as being on top, not as being in the background.
         if (!PermissionChecker.checkPermissions(context, new String[0])) {
            return true;
         }
         ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         // getRunningTasks(1) is called again below; an empty list throws there and is caught,
         // returning false.
         if (manager.getRunningTasks(1) == null) {
            return false;
         }
         ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) manager.getRunningTasks(1).get(0);
         if (info == null) {
            return false;
         }
         String packageName = info.topActivity.getPackageName();
         return context.getPackageName().equals(packageName);
      } catch (Throwable e) {
         logError(e);
         return false;
      }
   }

   public static void logError(Throwable e) {
   }

   public static boolean isScreenOn(Context context) {
      try {
         return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
      } catch (Throwable e) {
         logError(e);
         return false;
      }
   }
}
