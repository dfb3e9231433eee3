/*
 * Static device checks: a build fingerprint and root-binary test for isUnsafeBuild, screen size
 * and UI mode for getDeviceType, and reflective reads of vendor system properties. Root detection
 * walks a fixed list of file paths once and caches the answer in rootCache. Reflection errors are
 * swallowed, so those lookups return false or "" when the class or method is absent.
 */
package com.evdavex.platform;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.evdavex.AppContext;
import com.evdavex.io.ReflectUtils;
import com.evdavex.io.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

public final class DeviceInfo {

    /**
     * Computed once at class load from the build fingerprint.
     */
    public static boolean engBuild = Build.FINGERPRINT.contains(":eng/");
    private static String[] rootPaths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su","/su/bin/su"};
    private static Boolean rootCache = null;
    private static Properties properties  = new Properties();

    /**
     * Short-circuits, so a userdebug fingerprint returns true without touching the file system.
     */
    public static boolean isUnsafeBuild() {
        return Build.FINGERPRINT.contains(":userdebug/") || checkRootBinaries();
    }

    /**
     * Screen-size values are ordered, so >= LARGE matches both large and xlarge layouts.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Tablet size is checked first, so a large screen in television mode still reports PAD. An
     * absent UiModeManager and any unlisted mode type both give PHONE.
     */
    public static DeviceType getDeviceType() {
        final Context context = AppContext.getContext();
        if (DeviceInfo.isTablet(context)) {
            return DeviceType.PAD;
        }

        if (Build.VERSION.SDK_INT >= 13) {
            final UiModeManager uiModeManager = SystemServices.getUiModeManager(context);
            if (uiModeManager == null) {
                return DeviceType.PHONE;
            }
            switch (uiModeManager.getCurrentModeType()) {
                case Configuration.UI_MODE_TYPE_NORMAL:
                    return DeviceType.PHONE;
                case Configuration.UI_MODE_TYPE_DESK:
                    return DeviceType.DESK;
                case Configuration.UI_MODE_TYPE_CAR:
                    return DeviceType.CAR;
                case Configuration.UI_MODE_TYPE_TELEVISION:
                    return DeviceType.TV;
                case Configuration.UI_MODE_TYPE_APPLIANCE:
                    return DeviceType.APPLIANCE;
                case Configuration.UI_MODE_TYPE_WATCH:
                    return DeviceType.WATCH;
                case Configuration.UI_MODE_TYPE_VR_HEADSET:
                    return DeviceType.VRHEADSET;
            }
        }
        return DeviceType.PHONE;

    }

    public static final boolean isTv() {
        return DeviceInfo.DeviceType.TV == getDeviceType();
    }

    /**
     * Any exception, including a missing class or method, leaves the result false; otherwise it is
     * true only when the returned brand string equals "harmony".
     */
    public static final boolean isHarmonyOs() {
        boolean isHarmony = false;
        try {
            Class clz = ReflectUtils.loadClass("com.huawei.system.BuildEx");
            Method getOSBrand = clz.getMethod("getOsBrand");
            String osBrand = (String) getOSBrand.invoke(clz);
            isHarmony = "harmony".equals(osBrand);
        } catch (Exception ignored) {
        }
        return isHarmony;
    }

    /**
     * Calls SystemProperties.get(String) by reflection; an empty value or any exception yields "".
     */
    public static final String getPlatformVersion() {
        String result = "";

        try {
            Class clsZ = ReflectUtils.loadClass("android.os.SystemProperties");
            Method get = clsZ.getDeclaredMethod("get", new Class[]{String.class});
            String extend = (String) get.invoke(clsZ, new Object[]{"hw_sc.build.platform.version"});
            if (!StringUtils.isEmpty(extend)) {
                result = extend;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    // Result is cached after the first lookup
    private static boolean checkRootBinaries(){
        if(rootCache != null) {
            return rootCache;
        }

        // Stops at the first path that exists; an exception on one path is printed and the loop
        // moves on to the next.
        for(String path : rootPaths){
            try {
                File file = new File(path);
                if(file.exists()){
                    rootCache = new Boolean(true);
                    break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Still null only when no listed path exists, so false is cached in that case.
        if(rootCache == null) {
            rootCache = new Boolean(false);
        }

        return rootCache.booleanValue();
    }


    public enum DeviceType {
        PHONE("phone"),
        PAD("pad"),
        DESK("desk"),
        CAR("car"),
        TV("tv"),
        WATCH("watch"),
        APPLIANCE("appliance"),
        VRHEADSET("vrheadset");

        private final String label;

        DeviceType(String str) {
            this.label = str;
        }

        /**
         * Returns the lowercase string given in the constant's declaration, e.g. "vrheadset" for
         * VRHEADSET.
         */
        public final String getLabel() {
            return this.label;
        }
    }
}
