/*
 * Central entry point for checking and requesting runtime permissions. hasPermissions and
 * checkPermissions treat a pre-23 target or device as granted, special-case the
 * "OP_POST_NOTIFICATION" pseudo-permission, and skip the check for storage permissions on API 33
 * and up. A request either goes straight to handleResult with everything granted, or is handed to
 * a prompting helper. handleResult informs listeners, then, if a PermissionRequester is registered
 * through setCallback, builds a PermissionResult. It uses DeniedPermissionStore to decide whether
 * the settings screen is needed. If it opens settings with code 30102, onActivityResult later
 * re-checks and completes the same requester, which is then cleared.
 */
package com.evdavex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evdavex.core.platform.AppPackage;
import com.evdavex.core.util.PermissionCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionManager {

    private  DeniedPermissionStore deniedStore  = DeniedPermissionStore.getInstance();
    /**
     * Every listener receives every result delivered through handleResult; addListener keeps
     * duplicates out.
     */
    private List<PermissionCallback> listeners = new ArrayList<>();

    private PermissionManager() {
    }



    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }
    private static PermissionManager instance;
    
    /**
     * Links a pending request to its result; it stays set while the settings screen is open and is
     * cleared after onPermission is delivered.
     */
    private PermissionRequester callback ;
    static List<Object> pendingObjects;
    /**
     * Filled once from the package info by isRequested and kept for the life of the process.
     */
    static String[] requestedPermissions;
    

    
    public static RationaleItem getRationale(Context context, String permissionDecriptor) {
        return PermissionUtils.buildRationale(context, permissionDecriptor, PermissionMessages.getPermissionsLabel());
    }

    /**
     * Group labels are expanded by PermissionGroup.toPermissions first, so grantResults follows
     * finalPermissions, not the input list.
     */
    public static PermissionResult  checkPermissions(Context context, List<String> permissions) {
        if (context == null)
            throw new IllegalArgumentException("Can't check permissions for null context");
        if (permissions == null || permissions.size() < 1)
            throw new IllegalArgumentException("Can't check permissions for none perms");
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        String[] finalPermissions = PermissionGroup.toPermissions(permissions);
 
        int[] grantResults = new int[finalPermissions.length];
        for (int i = 0; i < grantResults.length; i++) { 
            String permission = finalPermissions[i];
            // A permission the package does not request is reported as granted here, unlike in
            // hasPermissions, which reports it as missing.
            if(!isRequested(context, permission)) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
                continue;
            }
            
            int requiredSdk = PermissionGroup.requiredSdkFor(permission);
            // For example, an app targeting 22 on an API 30 device gets granted for everything. A
            // permission whose required SDK is above the device's level also counts as granted.
            if (targetSdkVersion < 23 || Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT < requiredSdk) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
           }
            else if (permission.equals("OP_POST_NOTIFICATION")) {
                grantResults[i] = NotificationPermission.isNotificationEnabled(context) ? PackageManager.PERMISSION_GRANTED :  PackageManager.PERMISSION_DENIED;
            }
            else if(isSpecialPermission(targetSdkVersion, permission)) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            else {
                grantResults[i] =  PermissionCompat.checkSelfPermission(context, permission);
            }
        }
        
        return PermissionUtils.buildResult(0, finalPermissions, grantResults, permissions);
    }


    public static String describePermissions(List<String> grantedPermissions) {
        String[] permDescriptor = PermissionUtils.toArray(grantedPermissions);
        return buildDeniedMessage(permDescriptor);
    }

    public static String buildDeniedMessage(String... permissions) {
        return PermissionMessages.getDeniedMessage(permissions);
    }

    public static List<String> filterDenied(Activity activity, List<String> list) {
        PermissionRequester2 request = PermissionRequester2.forActivity(activity);
        return request.getDeniedPermissions(list);
    }



    public static List<String> getGroupPermissions(String label) {
        PermissionGroup group = PermissionGroup.findGroup(label);
        if(group != null) {
            return group.getPermissions();
        }
        return null;
    }

    
    /**
     * Runs after the settings screen opened by handleResult returns. It re-checks each item of the
     * requester's stored last result against the live state.
     */
    public static void onActivityResult(int permissionRequestCode, Intent intent) {
        PermissionRequester2.dismissRationale();
        PermissionRequester requester = getInstance().callback;
        if (requester != null) {
            PermissionResult results = requester.getLastResult();
            Activity activity = requester.getActivity();
            boolean success = true;
            Iterator<PermissionResult.Item> iterator = results.getItems().iterator();
            while (iterator.hasNext()) {
                PermissionResult.Item item = iterator.next();
                boolean isGranted = hasPermissions(activity, item.permission);
                item.granted  = isGranted;
                if (isGranted) {
                    // A permission granted now leaves the denied store, so a later denial counts
                    // as a first denial again.
                    getInstance().deniedStore.removeDenied(item.permission);
                    continue;
                }
                else {
                    success = false;
                }
            }
            // The settings flag stays as handleResult set it while any item is still denied.
            if (success) {
                results.setSettingRequired(false);
            }
            requester.onPermission(results.requestCode, results);
            // Clearing the callback ends this request; a later handleResult with no requester
            // falls through to the plain callback path.
            getInstance().setCallback(null);
        }
    }
  
    /**
     * For each listener the granted list is sent before the denied list, and an empty list is
     * skipped.
     */
    private void notifyListeners(int requestCode, List<String> granted, List<String> denied) {
        for (PermissionCallback permissionCallback : this.listeners) {
            if (!granted.isEmpty()) {
                permissionCallback.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                permissionCallback.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public static void requestPermissions(Activity activity, String applyLabel, int permissionRequestCode,
                                          List<String> permissions) {
        if (permissions == null || permissions.size() < 1) {
            throw new IllegalArgumentException("Can't check permissions for none perms");
        }
        // Always asks for the settings path (needSetting true), with applyLabel as the title.
        PermissionRequestOptions dispatch = new PermissionRequestOptions.Builder(activity, permissionRequestCode, PermissionUtils.toArray(permissions)).setTitle(applyLabel).setNeedSetting(true).build();
        dispatchRequest(dispatch);
    }

    public static void requestPermissionsFor(PermissionRequest2 request, PermissionRequester requester) {
        // The requester is registered before the check, so handleResult finds it even when
        // everything is already granted.
        getInstance().setCallback(requester);
        String[] permissions = request.getPermissionArray();
        int requestCode = request.getRequestCode();
        if (hasPermissions(requester.getActivity(), permissions)) {
            notifyGranted(requester, requestCode, permissions);
        }
        else {
            PermissionRequester2 permissionRequester = PermissionRequester2.forActivity(requester.getActivity());
            permissionRequester.requestPermissions(requestCode, permissions, request);
        }
    }


    /**
     * No requester is registered here. The result reaches listeners, and reaches the host activity
     * only if it implements PermissionCallback.
     */
    public static void dispatchRequest(PermissionRequestOptions dispatch) {
        if (hasPermissions(dispatch.getHelper().getActivity(), dispatch.getPermissions())) {
            notifyGranted(dispatch.getHelper().getActivity(), dispatch.getRequestCode(), dispatch.getPermissions());
        }
        else {
            dispatch.getHelper().requestWithRationale(dispatch.getTitle(), dispatch.getMessage(), dispatch.getSettingsTitle(), dispatch.getRequestCode(), dispatch.isNeedSetting(), dispatch.getPermissions());
        }
    }

    /**
     * Builds an all-granted result array, so the request is completed without prompting.
     */
    private static void notifyGranted(Object host, int requestCode, String[] permissions) {
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        handleResult(requestCode, permissions, grantResults, host);
    }
    
    /**
     * True only when both the target and the device are at 33 or higher and the permission belongs
     * to the STORAGE group.
     */
    public static boolean isSpecialPermission(int targetSdkVersion, String permission) {
        if (targetSdkVersion < 33 || Build.VERSION.SDK_INT < 33) {
           return false;
        }        
        return PermissionGroup.STORAGE.hasPermission(permission);
    }
    

    /**
     * grantResults is changed in place. On an API 30 device, a permission requiring 33 is forced
     * to granted and left out of both listener lists, yet shows as granted in the requester's
     * result.
     */
    public static boolean handleResult(int requestCode, String[] permissions, int[] grantResults, Object... callbacks) {
        List<String> callGranted   = new ArrayList<>();
        List<String> callDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int requiredSdk = PermissionGroup.requiredSdkFor(permission);
            if (Build.VERSION.SDK_INT < requiredSdk) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            else  if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callGranted.add(permission);
            }
            else {
                callDenied.add(permission);
            }
        }

        getInstance().notifyListeners(requestCode, callGranted, callDenied);

        PermissionRequester requester = getInstance().callback;
        if (requester != null) {
            PermissionResult result = PermissionUtils.buildResult(requestCode, permissions, grantResults, requester.getRequestConstants());
            Activity activity = requester.getActivity();

            // The result's denied list is narrowed by PermissionRequester2 before the store is
            // checked.
            List<String> denied = filterDenied(activity, result.getDenied());
            // A denial of a permission already in the store counts as a repeat, so the result is
            // flagged as needing settings.
            if (getInstance().deniedStore.hasDenied(denied)) {
                result.setSettingRequired(true);
                // Saved so onActivityResult can re-check the same items when the user comes back
                // from settings.
                requester.setLastResult(result);
                
                boolean shouldJump = requester.needPermissionSetting();
                if (shouldJump) {
                    // Returns without calling onPermission or clearing the callback;
                    // onActivityResult finishes the request once the settings screen returns.
                    PermissionSettings.openForResult(activity, 30102);
                    return true;
                }
            }
            PermissionRequester2.dismissRationale();
            // Marks the denials only after the store was consulted, so the same permission's next
            // denial takes the settings path.
            getInstance().deniedStore.markDenied(denied);
            requester.onPermission(requestCode, result);
            getInstance().setCallback(null);
            return true;
        }
        // With no registered requester, only varargs callbacks implementing PermissionCallback get
        // results, and the method returns false.
        PermissionRequester2.dismissRationale();
        for (Object callback : callbacks) {
            if (callback instanceof PermissionCallback) {
                if (!callGranted.isEmpty()) {
                    ((PermissionCallback) callback).onPermissionsGranted(requestCode, callGranted);
                }
                if (!callDenied.isEmpty()) {
                    ((PermissionCallback) callback).onPermissionsDenied(requestCode, callDenied);
                }
            }
        }
        return false;
    }

    
    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermissions(context, new String[] { "android.permission.READ_PHONE_STATE" });
    }
    
    /**
     * Any single missing permission makes the whole call false; for example, a CAMERA plus
     * RECORD_AUDIO check fails if either is denied.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null)
            throw new IllegalArgumentException("Can't check permissions for null context");
        if (perms == null || perms.length < 1)
            throw new IllegalArgumentException("Can't check permissions for none perms");
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < 23 || Build.VERSION.SDK_INT < 23)
            return true;
        for (String permission : perms) {
            // An enabled notification pseudo-permission skips every other check; when
            // notifications are disabled it falls through to the platform check.
            if (permission.equals("OP_POST_NOTIFICATION") && NotificationPermission.isNotificationEnabled(context)) {
                continue;
            }
            // A permission the package does not request counts as not held.
            if(!isRequested(context, permission)) {
                return false;
            }

            if(isSpecialPermission(targetSdkVersion, permission)) {
                continue;
            }
            
            if (PermissionCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
    
    private static boolean isRequested(Context context, String permission) {
        if("OP_POST_NOTIFICATION".equals(permission)) {
            return true;
        }
        // If the package info has no requested permissions, the cache stays null and is queried
        // again on the next call.
        if(requestedPermissions == null) {
            requestedPermissions = AppPackage.from(context).getPackage().getPackageInfo().requestedPermissions;
        }
        if(requestedPermissions == null) return false;
        
        for(String temp: requestedPermissions) {
            if(temp.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    
    public static boolean isSpecialPermissionName(String permission) {
        return PermissionGroup.STORAGE.hasPermission(permission);
    }


    public static boolean hasCameraPermission(Context context) {
        return hasPermissions(context, new String[] { "android.permission.CAMERA" });
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermissions(context, new String[] { "android.permission.ACCESS_FINE_LOCATION" });
    }



    /**
     * Both the read and the write storage permissions must pass.
     */
    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" });
    }

    public static boolean hasAudioPermission(Context context) {
        return hasPermissions(context, new String[] { "android.permission.RECORD_AUDIO" });
    }
    

    public void setCallback(PermissionRequester callback) {
        this.callback = callback;
    }

    public void addListener(PermissionCallback listener) {
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }


}
