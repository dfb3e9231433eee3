package com.baidu.sec.privacy.api;

import android.content.Context;

import com.baidu.sec.privacy.device.SettingsProvider;

// Holds the application context the privacy helpers read through; init it once at start.
public class PrivacyConfig {
   public static volatile Context appContext;

   /**
    * Keeps the application context, not the one passed in, so an activity isn't held.
    */
   public static void init(Context context) {
      appContext = context.getApplicationContext();
   }

   /**
    * Null until init has run.
    */
   public static Context getContext() {
      return appContext;
   }

   public static PrivacyInfo getPrivacyInfo(Context context) {
      return SettingsProvider.getInstance(context);
   }
}
