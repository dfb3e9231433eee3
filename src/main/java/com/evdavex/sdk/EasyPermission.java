/*
 * Static entry points that pass permission checks, requests and settings-screen results to
 * PermissionManager. requestPermissions builds a PermissionRequest2 under request code 30103 and
 * wraps the caller's PermissionCallback in a PermissionRequester, whose onPermission turns the
 * PermissionResult into callback calls. The host must forward its onActivityResult and
 * onRequestPermissionsResult here. onActivityResult only claims code 30102, the code
 * startPermissionSettings opens the settings screen with.
 */
package com.evdavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdavex.permission.PermissionManager;
import com.evdavex.permission.PermissionRequester;
import com.evdavex.permission.PermissionRequest2;
import com.evdavex.permission.PermissionSettings;
import com.evdavex.permission.PermissionResult;
import com.evdavex.platform.ActivityUtils;

import java.util.List;

public class EasyPermission {
	public static boolean hasPermissions(Context context, String[] permission) {
		return PermissionManager.hasPermissions(context, permission);
	}

	/**
	 * Returns true only for 30102, so the caller knows the result was consumed; any other code is
	 * left for the caller to handle.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30102) {
			PermissionManager.onActivityResult(resultCode, data);
			return true;
		}
		return false;
	}

	public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... jsObject) {
		return PermissionManager.handleResult(requestCode, permissions, grantResults, jsObject);
	}

	public static void requestPermissions(final Activity activity,String[] permissions, final PermissionCallback callback) {
		int requestCode = 30103;
		PermissionRequest2 permissionRequest = new PermissionRequest2(requestCode);
		for(String permission : permissions){
			permissionRequest.addPermission(permission);
		}
		permissionRequest.setAlwaysShowRationale(true);
		PermissionRequester permissionRequester = new PermissionRequester(permissionRequest.getPermissionList()) {
			@Override
			public boolean needPermissionSetting() {
				return false;
			}
			
			@Override
			public Activity getActivity() {
				return ActivityUtils.getActivity(activity);
			}

			@Override
			public void onPermission(int requestCode, PermissionResult permissionResult) {
				if(callback==null){
					return;
				}
				if(permissionResult.isAllGranted()){
					callback.onReault(true);
					return;
				}
				if(permissionResult.isAllDenied()){
					callback.onReault(false);
					if(permissionResult.isNeverAskAgain()){
						callback.onNeverAskAgain();
					}
					return;
				}
				List<String> grantedPermissions = permissionResult.getGrantedList();
				if (grantedPermissions.size() > 0) {
					callback.onGranted(grantedPermissions);
				}
				List<String> deniedPermissions = permissionResult.getDeniedList();
				if (deniedPermissions.size() > 0) {
					callback.onDenied(deniedPermissions);
				}
			}
		};
		PermissionManager.requestPermissionsFor(permissionRequest, permissionRequester);
		
	}

	public static void startPermissionSettings(Activity activity) {
		PermissionSettings.openForResult(activity, 30102);
	}

	public static abstract class PermissionCallback {
		public abstract void onReault(boolean granted);

		public void onGranted(List<String> permissions) {
		}

		public void onDenied(List<String> permissions) {
		}
		public void onNeverAskAgain() {
		}
	}
}
