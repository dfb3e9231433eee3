package com.baidu.sec.privacy.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceIds {
   // The phone's device id; "" when it can't be read (no telephony, or the permission is missing).
   public static String getDeviceId(Context context) {
      // Catches Throwable, SecurityException included when the permission is missing, so callers
      // get "" instead.
      try {
         String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
         return id == null ? "" : id;
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }

   // The hardware serial; "" when it can't be read.
   public static String getSerial(Context context) {
      try {
         // API 26 and up reads through Build.getSerial; older releases read the Build.SERIAL
         // field.
         String serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
         return serial == null ? "" : serial;
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }
}
