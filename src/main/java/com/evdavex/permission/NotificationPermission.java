/*
 * Reports whether the app may post notifications. On API 24 and up it asks NotificationManager
 * directly. On API 19 to 23 it calls AppOpsManager.checkOpNoThrow through reflection with the
 * OP_POST_NOTIFICATION op, the app's uid and its package name. Below 19, or when any reflection
 * step throws, it reports enabled.
 */
package com.evdavex.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.evdavex.io.ReflectUtils;
import com.evdavex.platform.SystemServices;
import com.evdavex.core.platform.SystemSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermission {

    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return SystemServices.getNotificationManager(context).areNotificationsEnabled();
        }
        else if(Build.VERSION.SDK_INT >= 19) {
            return checkNotificationOp(context);
        }
        
        return true;
    }

    public static void openNotificationSettings(Context context) {
        SystemSettings.openNotificationSettings(context);
    }


    private static boolean checkNotificationOp(Context context) {
        AppOpsManager appOpsMgr = SystemServices.getAppOpsManager(context);

        ApplicationInfo appInfo = context.getApplicationInfo();

        String pkg = context.getApplicationContext().getPackageName();

        int uid = appInfo.uid;

        Class<?> appOpsClass = null; 

        try {
            appOpsClass = ReflectUtils.loadClass(AppOpsManager.class.getName());
            Method method = appOpsClass.getMethod("checkOpNoThrow", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
            Field field = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // Mode 0 is AppOpsManager.MODE_ALLOWED, so any other mode counts as disabled. The
            // receiver passed to field.get is ignored for a static field.
            return ((Integer)method.invoke(appOpsMgr, new Object[] {((Integer)field.get(Integer.class)).intValue(), Integer.valueOf(uid), pkg})).intValue() == 0;

        } catch (Exception e) {
            // reflection failed: treat notifications as enabled
        }
        return true;
    }
}
