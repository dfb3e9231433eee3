/*
 * Provides one shared instance that reads the active network from the connectivity service,
 * returning null when the permission check fails or any error is thrown. The context passed to the
 * first getInstance call is stored in a static field and used by every later read. Callers must
 * treat null as meaning either no network or a refused or failed read.
 */
package com.baidu.sec.privacy.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.sec.privacy.util.ForegroundChecker;
import com.baidu.sec.privacy.util.PermissionChecker;

public class NetworkStateReader {
   public static Context appContext;
   public static volatile NetworkStateReader instance;

   public NetworkStateReader(Context context) {
      appContext = context;
   }

   public static NetworkStateReader getInstance(Context context) {
      if (instance == null) {
         synchronized (NetworkStateReader.class) {
            instance = new NetworkStateReader(context);
         }
      }
      return instance;
   }

   public NetworkInfo getActiveNetwork() {
      try {
         ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         return PermissionChecker.checkPermissions(appContext, new String[0])
               ? manager.getActiveNetworkInfo() : null;
      } catch (Throwable e) {
         ForegroundChecker.logError(e);
         return null;
      }
   }
}
