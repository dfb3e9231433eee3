/*
 * Answers device-setting and identifier requests for the PrivacyInfo interface, routing each
 * through PrivacyGate so a read happens only when its numbered privacy item is enabled and
 * granted. Getters called with useCache set pass a lazily created loader to PrivacyGate, which may
 * return a stored value instead of calling the loader. Without the cache flag they check the item
 * directly and either read the setting or fall back to a default. The raw readers query
 * Settings.System or Settings.Secure and turn failures into "" or -1. The context is held in a
 * static field set by getInstance.
 */
package com.baidu.sec.privacy.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.sec.privacy.api.PrivacyConfig;
import com.baidu.sec.privacy.api.PrivacyInfo;
import com.baidu.sec.privacy.device.loader.ValueLoader;
import com.baidu.sec.privacy.policy.PrivacySwitch;
import com.baidu.sec.privacy.util.AndroidIds;
import com.baidu.sec.privacy.util.DeviceIds;
import com.baidu.sec.privacy.util.ForegroundChecker;
import com.baidu.sec.privacy.util.PermissionChecker;
import com.baidu.sec.privacy.util.PrivacyGate;

import java.io.File;

public class SettingsProvider implements PrivacyInfo {
   public static Context context;
   public static volatile SettingsProvider instance;
   /**
    * Each loader is created on first use by its matching getter and reused afterwards.
    */
   public ValueLoader<String> deviceInfoLoader;
   public ValueLoader<String> pairLoader;
   public ValueLoader<String> serialLoader;
   public ValueLoader<Integer> systemIntLoader;
   public ValueLoader<String> systemStringLoader;
   public ValueLoader<Integer> secureIntLoader;

   public SettingsProvider(Context context) {
      SettingsProvider.context = context;
   }

   // Static forwarding helpers.
   public static Object callDispatchKey(SettingsProvider provider, String key) {
      return provider.dispatchKey(key);
   }

   public static Object callLoadKey(String key) {
      return loadKey(key);
   }

   public static String callReadAndroidId(SettingsProvider provider) {
      return provider.readAndroidId();
   }

   public static String callReadDeviceId(SettingsProvider provider) {
      return provider.readDeviceId();
   }

   public static String callReadSerial(SettingsProvider provider) {
      return provider.readSerial();
   }

   public final String readAndroidId() {
      try {
         return AndroidIds.getAndroidId(context);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }

   public final String readDeviceId() {
      return DeviceIds.getDeviceId(context);
   }

   /**
    * A missing setting yields -1. The cached int paths pass -1 as their default, so this value is
    * never cached and never treated as a real reading.
    */
   public final int readSecureInt(String name) {
      try {
         return Settings.Secure.getInt(context.getContentResolver(), name);
      } catch (Settings.SettingNotFoundException e) {
         return -1;
      }
   }

   /**
    * Any failure becomes an empty string, which PrivacyGate treats as no value and therefore never
    * caches.
    */
   public final String readSecureSetting(String name) {
      try {
         return Settings.Secure.getString(context.getContentResolver(), name);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }

   public final String readSerial() {
      return DeviceIds.getSerial(context);
   }

   public final String readSystemSetting(String name) {
      try {
         return Settings.System.getString(context.getContentResolver(), name);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return "";
      }
   }

   /**
    * Unlike the string reader, this catches only a missing setting; other exceptions propagate,
    * and dispatchKey catches them.
    */
   public final int readSystemInt(String name) {
      try {
         return Settings.System.getInt(context.getContentResolver(), name);
      } catch (Settings.SettingNotFoundException e) {
         return -1;
      }
   }

   public static SettingsProvider getInstance(Context context) {
      if (instance == null) {
         synchronized (SettingsProvider.class) {
            instance = new SettingsProvider(context);
         }
      }
      return instance;
   }

   /**
    * True when the app counts as foreground (screen on and app visible, rechecked at most once a
    * second) or when the switch allows background reads.
    */
   public boolean isForeground() {
      if (ForegroundChecker.isForeground(context)) {
         return true;
      }
      return PrivacySwitch.isBackgroundAllowed();
   }

   // Keys have the form "<type>&&<name>": type "1" reads a string, type "2" an int.
   public final Object dispatchKey(String key) {
      try {
         if (TextUtils.isEmpty(key)) {
            return null;
         }
         // For example, "2&&screen_brightness" splits into type "2" and a name, which routes to
         // readSystemInt. A key with a missing or extra "&&" does not split into two parts and
         // returns null, and so does an unknown type.
         String[] parts = key.split("&&");
         if (parts.length != 2) {
            return null;
         }
         String type = parts[0];
         String name = parts[1];
         if ("1".equals(type)) {
            return readSystemSetting(name);
         }
         if ("2".equals(type)) {
            return readSystemInt(name);
         }
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
      }
      return null;
   }

   @Override
   public boolean isEnabled() {
      return PrivacySwitch.isItemEnabled(PrivacySwitch.settingsItem);
   }

   /**
    * Item 7 gates the value produced by deviceInfoLoader. With no key, the cache slot name is just
    * "7".
    */
   public String getDeviceInfo(boolean reportStatus) {
      if (this.deviceInfoLoader == null) {
         this.deviceInfoLoader = new DeviceInfoLoader(this);
      }

      return PrivacyGate.getStringSettingNoKey(context, 7, reportStatus, this.deviceInfoLoader);
   }

   @Override
   public File openFile(String path) {
      try {
         // Item 44 must be enabled and granted. A refused request returns null, the same result as
         // a failure.
         if (!PrivacyGate.isAllowed(context, 44)) {
            return null;
         }
         return new File(path);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return null;
      }
   }

   @Override
   public Class loadClass(ClassLoader loader, String className) throws ClassNotFoundException {
      // Item 54 gates class loading. A ClassNotFoundException from the loader is not caught here
      // and reaches the caller.
      if (!PrivacyGate.isAllowed(context, 54)) {
         return null;
      }
      return loader.loadClass(className);
   }

   // Same key format as dispatchKey, read from the secure settings table.
   public static Object loadKey(String key) {
      try {
         if (TextUtils.isEmpty(key)) {
            return null;
         }
         String[] parts = key.split("&&");
         if (parts.length != 2) {
            return null;
         }
         String type = parts[0];
         String name = parts[1];
         if ("1".equals(type)) {
            // Being static, this method takes its instance from PrivacyConfig's context through
            // getInstance rather than from a caller's instance.
            return getInstance(PrivacyConfig.getContext()).readSecureSetting(name);
         }
         if ("2".equals(type)) {
            return getInstance(PrivacyConfig.getContext()).readSecureInt(name);
         }
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
      }
      return null;
   }

   public boolean putSystemSetting(String name, String value) {
      try {
         // Writing needs item 42 enabled and granted, the same item that gates reading system
         // settings.
         if (!PrivacyGate.isAllowed(context, 42)) {
            return false;
         }
         if (!PermissionChecker.checkPermissions(context, new String[0])) {
            return false;
         }
         return Settings.System.putString(context.getContentResolver(), name, value);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return false;
      }
   }

   public int getSecureInt(String name, boolean useCache) {
      return getSecureIntWithStatus(name, useCache, false);
   }

   /**
    * With useCache, the key "2&&"+name gives each setting its own cache slot under item 48, and
    * -1, the default, is never stored. Without the flag, item 48 is checked directly and nothing
    * is cached.
    */
   public int getSecureIntWithStatus(String name, boolean useCache, boolean reportStatus) {
      if (useCache) {
         if (this.secureIntLoader == null) {
            this.secureIntLoader = new SecureIntLoader(this);
         }
         return PrivacyGate.getIntSetting(context, 48, "2&&" + name, -1, reportStatus, this.secureIntLoader);
      }
      if (PrivacyGate.isAllowed(context, 48)) {
         return readSecureInt(name);
      }
      return PrivacyGate.defaultInt(context, -1, reportStatus);
   }

   public String getSerial(boolean reportStatus) {
      if (this.serialLoader == null) {
         this.serialLoader = new SerialLoader(this);
      }

      return PrivacyGate.getStringSettingNoKey(context, 8, reportStatus, this.serialLoader);
   }

   /**
    * Item 64 may bypass the enabled and grant checks in PrivacyGate. The second element is a long
    * read from PrivacySwitch, but only once the "64" entry has expired; otherwise it is empty.
    */
   public Pair<String, String> getDeviceInfoPair() {
      if (this.pairLoader == null) {
         this.pairLoader = new PairLoader(this);
      }

      String value = PrivacyGate.getStringSettingNoKey(context, 64, false, this.pairLoader);
      String time = PrivacyGate.isExpired("64") ? "" + PrivacySwitch.getLong("", 0L) : "";
      return new Pair<>(value, time);
   }

   public int getSystemInt(String name, boolean useCache) {
      return getSystemIntWithStatus(name, useCache, false);
   }

   /**
    * Mirrors getSecureIntWithStatus, but under item 42 and the system table.
    */
   public int getSystemIntWithStatus(String name, boolean useCache, boolean reportStatus) {
      if (useCache) {
         if (this.systemIntLoader == null) {
            this.systemIntLoader = new SystemIntLoader(this);
         }
         return PrivacyGate.getIntSetting(context, 42, "2&&" + name, -1, reportStatus, this.systemIntLoader);
      }
      if (PrivacyGate.isAllowed(context, 42)) {
         return readSystemInt(name);
      }
      return PrivacyGate.defaultInt(context, -1, reportStatus);
   }

   public String getSystemSetting(String name, boolean useCache) {
      return getSystemSettingWithStatus(name, useCache, false);
   }

   /**
    * With useCache, the "1&&" prefix marks a string read, and an empty read is returned but not
    * cached.
    */
   public String getSystemSettingWithStatus(String name, boolean useCache, boolean reportStatus) {
      if (useCache) {
         if (this.systemStringLoader == null) {
            this.systemStringLoader = new SystemStringLoader(this);
         }
         return PrivacyGate.getStringSetting(context, 42, "1&&" + name, reportStatus, this.systemStringLoader);
      }
      if (PrivacyGate.isAllowed(context, 42)) {
         return readSystemSetting(name);
      }
      return PrivacyGate.defaultString(context, reportStatus);
   }
}
