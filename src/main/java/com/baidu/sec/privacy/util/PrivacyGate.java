/*
 * Decides whether a numbered privacy item may be read and serves cached values through
 * PrivacySwitch. An item is allowed when it is enabled and is either permitted in the background
 * or the app is in the foreground. The getters build a cache slot from the item number plus the
 * Base64 form of the key, reuse a stored value for a day, and otherwise call the loader when the
 * item is granted. When a read is refused, defaultInt and defaultString give the plain default or,
 * with reportStatus, a code telling whether the screen was off.
 */
package com.baidu.sec.privacy.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.sec.privacy.device.loader.ValueLoader;
import com.baidu.sec.privacy.policy.PrivacySwitch;

public class PrivacyGate {
   // True once a day or more has passed since the time stored for the key.
   public static boolean isExpired(String key) {
      // Example: a stored time of 1,000,000 ms stays fresh until the clock reaches 87,400,000 ms.
      // With nothing stored the time is 0, so the key counts as expired.
      long time = PrivacySwitch.getLong(key + "", 0L);
      return System.currentTimeMillis() - time >= 86400000L;
   }

   public static boolean isAllowed(Context context, int item) {
      return !PrivacySwitch.isItemEnabled(item) ? false : isGranted(context, item);
   }

   public static boolean isGranted(Context context, int item) {
      return PrivacySwitch.isItemAllowedInBackground(item) ? true : ForegroundChecker.isForeground(context);
   }

   public static int getIntSetting(Context context, int item, String key, int defaultValue, boolean reportStatus,
         ValueLoader<Integer> loader, Object... args) {
      try {
         if (!PrivacySwitch.isItemEnabled(item)) {
            return defaultValue;
         }
         // Example: item 48 with key "2&&x" gives "48" followed by the Base64 of "2&&x", so each
         // key under one item has its own slot. A null or empty key leaves just "48".
         String cacheKey = "" + item;
         if (!TextUtils.isEmpty(key)) {
            cacheKey = cacheKey + Base64.encodeToString(key.getBytes(), 0);
         }
         // Within a day of the stored time, a cached non-default value is returned without calling
         // the loader.
         if (!isExpired(cacheKey)) {
            if (PrivacySwitch.hasCache(cacheKey)) {
               int cached = PrivacySwitch.getInt(cacheKey, defaultValue);
               // A cached value equal to the default is treated as absent, so the code falls
               // through to a fresh load.
               if (cached != defaultValue) {
                  return cached;
               }
            }
            if (isGranted(context, item)) {
               int value = loader.load(key, args).intValue();
               if (value != defaultValue) {
                  PrivacySwitch.putInt(cacheKey, value);
               }
               return value;
            }
            return defaultInt(context, defaultValue, reportStatus);
         }
         // Expired cache: a granted non-default reading replaces the slot, while a default reading
         // falls back to the old cached value instead of overwriting it.
         if (isGranted(context, item)) {
            int value = loader.load(key, args).intValue();
            if (value == defaultValue) {
               if (PrivacySwitch.hasCache(cacheKey)) {
                  return PrivacySwitch.getInt(cacheKey, defaultValue);
               }
               return defaultValue;
            }
            PrivacySwitch.putInt(cacheKey, value);
            return value;
         }
         // Not granted and expired: an old non-default value is still preferred over the status
         // default.
         if (PrivacySwitch.hasCache(cacheKey)) {
            int cached = PrivacySwitch.getInt(cacheKey, defaultValue);
            if (cached == defaultValue) {
               return defaultInt(context, defaultValue, reportStatus);
            }
            return cached;
         }
         return defaultInt(context, defaultValue, reportStatus);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return defaultValue;
      }
   }

   public static String getStringSetting(Context context, int item, String key, boolean reportStatus,
         ValueLoader<String> loader, Object... args) {
      // Used in place of isGranted when item 64 is exempt, so the loader runs in any app state.
      boolean alwaysGranted = true;
      try {
         // Item 64 skips the item and grant checks when the switch exempts it.
         boolean checkItem;
         if (item == 64 && PrivacySwitch.isSpecialItemExempt()) {
            checkItem = false;
         } else {
            checkItem = true;
         }
         if (checkItem && !PrivacySwitch.isItemEnabled(item)) {
            return "";
         }
         String cacheKey = "" + item;
         if (!TextUtils.isEmpty(key)) {
            cacheKey = cacheKey + Base64.encodeToString(key.getBytes(), 0);
         }
         if (!isExpired(cacheKey)) {
            if (PrivacySwitch.hasCache(cacheKey)) {
               String cached = PrivacySwitch.getString(cacheKey, "");
               if (!TextUtils.isEmpty(cached)) {
                  return cached;
               }
            }
            if (checkItem ? isGranted(context, item) : alwaysGranted) {
               String value = loader.load(key, args);
               if (!TextUtils.isEmpty(value)) {
                  PrivacySwitch.putString(cacheKey, value);
               }
               return value;
            }
            return defaultString(context, reportStatus);
         }
         if (checkItem ? isGranted(context, item) : alwaysGranted) {
            String value = loader.load(key, args);
            if (TextUtils.isEmpty(value)) {
               if (PrivacySwitch.hasCache(cacheKey)) {
                  return PrivacySwitch.getString(cacheKey, "");
               }
               return "";
            }
            PrivacySwitch.putString(cacheKey, value);
            return value;
         }
         if (PrivacySwitch.hasCache(cacheKey)) {
            String cached = PrivacySwitch.getString(cacheKey, "");
            if (TextUtils.isEmpty(cached)) {
               return defaultString(context, reportStatus);
            }
            return cached;
         }
         return defaultString(context, reportStatus);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }

   public static String getStringSettingNoKey(Context context, int item, boolean reportStatus, ValueLoader<String> loader, Object... args) {
      return getStringSetting(context, item, null, reportStatus, loader, args);
   }

   // Status codes: -1000 when the screen is off, -1001 otherwise.
   public static String defaultString(Context context, boolean reportStatus) {
      if (!reportStatus) {
         return "";
      }
      if (!ForegroundChecker.isScreenOn(context)) {
         return "-1000";
      }
      return "-1001";
   }

   /**
    * Returns the same codes as defaultString, as ints. For example, with reportStatus true and the
    * screen on, it returns -1001 whatever defaultValue is.
    */
   public static int defaultInt(Context context, int defaultValue, boolean reportStatus) {
      if (!reportStatus) {
         return defaultValue;
      }
      if (!ForegroundChecker.isScreenOn(context)) {
         return -1000;
      }
      return -1001;
   }
}
