/*
 * Reads an Android system property by reflection. It loads android.os.SystemProperties through the
 * privacy layer's loadClass, which returns null when its item is refused, and returns the default
 * value in that case or on any error.
 */
package com.baidu.sec.privacy.util;

import com.baidu.sec.privacy.api.PrivacyConfig;

public class SystemPropertyReader {
   // Reads a property through the hidden SystemProperties class.
   public static String getSystemProperty(String key, String defaultValue) {
      try {
         Class propertiesClass = PrivacyConfig.getPrivacyInfo(PrivacyConfig.getContext())
               .loadClass(SystemPropertyReader.class.getClassLoader(), "android.os.SystemProperties");
         if (propertiesClass == null) {
            return defaultValue;
         }
         // The class object is passed as the receiver, which the static get(String) method
         // ignores.
         defaultValue = (String) propertiesClass.getMethod("get", String.class).invoke(propertiesClass, key);
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
      }
      return defaultValue;
   }
}
