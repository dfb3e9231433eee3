package com.baidu.sec.privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.sec.privacy.api.PrivacyConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Per-item switches, set by the host, and the cache of the values read through PrivacyGate.
// Items: 7 device id, 8 serial, 19 package info, 42 system settings, 44 files, 48 secure settings,
// 54 class loading, 64 Android id. Every item is on and read in the foreground only, unless listed here.
// A cached value is kept in preferences together with the time it was stored.
public class PrivacySwitch {
   /**
    * The item that isBackgroundAllowed checks; not final, so it can be pointed elsewhere.
    */
   public static int settingsItem = 42;
   /**
    * Synchronized so single add, remove and contains calls from different threads don't race.
    */
   public static final Set<Integer> disabledItems = Collections.synchronizedSet(new HashSet<Integer>());
   public static final Set<Integer> backgroundItems = Collections.synchronizedSet(new HashSet<Integer>());
   // Lets item 64 be read without its switch and the foreground check.
   public static volatile boolean specialItemExempt = false;

   public static boolean isItemEnabled(int item) {
      // An item that isn't listed is on; only listing it turns it off.
      return !disabledItems.contains(item);
   }

   public static boolean isItemAllowedInBackground(int item) {
      return backgroundItems.contains(item);
   }

   /**
    * Background reads of settings follow the item in settingsItem, 42 unless changed.
    */
   public static boolean isBackgroundAllowed() {
      return isItemAllowedInBackground(settingsItem);
   }

   public static boolean isSpecialItemExempt() {
      return specialItemExempt;
   }

   /**
    * Needs PrivacyConfig.init first; before that getContext is null and this throws
    * NullPointerException.
    */
   private static SharedPreferences values() {
      return PrivacyConfig.getContext().getSharedPreferences("privacy_cache", Context.MODE_PRIVATE);
   }

   private static SharedPreferences times() {
      return PrivacyConfig.getContext().getSharedPreferences("privacy_cache_time", Context.MODE_PRIVATE);
   }

   // Time in ms at which the value under the key was stored.
   public static long getLong(String key, long defaultValue) {
      return times().getLong(key, defaultValue);
   }

   public static boolean hasCache(String key) {
      return values().contains(key);
   }

   public static int getInt(String key, int defaultValue) {
      return values().getInt(key, defaultValue);
   }

   /**
    * The value and its time go to separate files with separate asynchronous applies, so a reader
    * may briefly see one without the other.
    */
   public static void putInt(String key, int value) {
      values().edit().putInt(key, value).apply();
      times().edit().putLong(key, System.currentTimeMillis()).apply();
   }

   public static String getString(String key, String defaultValue) {
      return values().getString(key, defaultValue);
   }

   public static void putString(String key, String value) {
      values().edit().putString(key, value).apply();
      times().edit().putLong(key, System.currentTimeMillis()).apply();
   }
}
