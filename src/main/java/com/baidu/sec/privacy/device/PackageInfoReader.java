/*
 * Returns package information from the package manager through one shared instance, but only while
 * privacy item 19 is enabled. When the item is disabled, and on any thrown error, it returns null.
 * getInstance stores the given context statically for all later lookups.
 */
package com.baidu.sec.privacy.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.sec.privacy.policy.PrivacySwitch;
import com.baidu.sec.privacy.util.ForegroundChecker;

public class PackageInfoReader {
   public static Context appContext;
   public static volatile PackageInfoReader instance;

   public PackageInfoReader(Context context) {
      appContext = context;
   }

   public static PackageInfoReader getInstance(Context context) {
      if (instance == null) {
         synchronized (PackageInfoReader.class) {
            instance = new PackageInfoReader(context);
         }
      }
      return instance;
   }

   public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
      try {
         // Checked before the package manager is touched, so a disabled item means no lookup
         // happens at all.
         if (!PrivacySwitch.isItemEnabled(19)) {
            return null;
         }
         return appContext.getPackageManager().getPackageInfo(packageName, flags);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return null;
      }
   }
}
