package com.baidu.sec.privacy.util;

import android.content.Context;
import android.provider.Settings;

public class AndroidIds {
   // A task that reads an id: higher priority runs first, a preferred one wins a tie (TaskOrderComparator).
   public static class TaskInfo {
      public int priority;
      public boolean preferred;
   }

   public static String getAndroidId(Context context) {
      // Reads straight from Settings.Secure; no switch or foreground check happens here.
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }
}
