/*
 * Collects device, screen and app details into one JSON object. getSystemInfo sends it through the
 * callback, and getSystemInfoSync returns it as a ModuleResult.
 */
package com.evdavex.api;

import android.os.Build;

import com.evdavex.UiStrings;
import com.evdavex.base.device.DeviceUtils;
import com.uzmap.pkg.sensor.ScreenInsets;
import com.uzmap.pkg.uzcore.ScreenInfo;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.host.ModuleHost;

import org.json.JSONObject;

public class SystemInfoModule extends ApiModule {

	public SystemInfoModule(ModuleHost context) {
		super(context);
	}

	@Override
	public boolean supportsMethod(String method) {
		switch (method) {
		case "getSystemInfo":
		case "getSystemInfoSync":
		case "getSystemSetting":
		case "getAppAuthorizeSetting":
		case "getAppBaseInfo":
		case "getWindowInfo":
		case "getDeviceInfo":
		case "getSystemInfoAsync":
		case "openAppAuthorizeSetting":
		case "openSystemBluetoothSetting":
			return true;
		default:
			return false;
		}
	}

	@Override
	public ModuleResult invoke(String method, ApiCall call, boolean sync) {
		switch (method) {
		case "getSystemInfo":
			call.success(buildSystemInfo());
			break;
		case "getSystemInfoSync":
			return new ModuleResult(buildSystemInfo());
		}
		return null;
	}

	/**
	 * Sizes are converted from pixels to dp through ScreenInfo.pxToDp, and window size is reported
	 * equal to screen size. One catch covers every put, so an exception midway returns only the
	 * fields added before it.
	 */
	private JSONObject buildSystemInfo() {
		JSONObject result = new JSONObject();
		try {
			result.put("brand", Build.BRAND);
			result.put("model", Build.MODEL);
			result.put("pixelRatio", ScreenInfo.pixelRatio);
			int screenWidth = ScreenInfo.pxToDp(ScreenInfo.getInstance().width);
			int screenHeight = ScreenInfo.pxToDp(ScreenInfo
					.getInstance().height);
			result.put("screenWidth", screenWidth);
			result.put("screenHeight", screenHeight);
			result.put("windowWidth", screenWidth);
			result.put("windowHeight", screenHeight);
			// The status bar height is read in pixels and converted to dp, like the screen size.
			int statusBarHeight = DeviceUtils.getStatusBarHeight(null);
			statusBarHeight = ScreenInfo.pxToDp(statusBarHeight);
			result.put("statusBarHeight", statusBarHeight);
			result.put("language", UiStrings.getLocale());
			result.put("version", ScreenInfo.getInstance().getAppVersion());
			result.put("system", "android " + Build.VERSION.RELEASE);
			result.put("platform", "android");
			result.put("SDKVersion", UZCoreUtil.getUzVersion());

			// safeArea comes from the host activity's full insets, in the JSON form that getJson
			// gives.
			result.put("safeArea",
					ScreenInsets.getFullInsets(moduleContext.activity()).getJson());
			result.put("enableDebug", moduleContext.getWidgetInfo().debug);
			// Orientation is reduced to two values: landscape when ScreenInfo.isLandscape reports
			// it, portrait otherwise.
			result.put("deviceOrientation",
					ScreenInfo.isLandscape() ? "landscape" : "portrait");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
