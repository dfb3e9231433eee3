/*
 * Reports the SDK level and detects two vendor ROMs: MIUI through a system property read by
 * reflection from android.os.SystemProperties, Flyme through the build's display string. Every
 * lookup falls back to false, 0 or null instead of throwing.
 */
package com.uzmap.pkg.sensor;

import android.os.Build;

import com.evdavex.io.ReflectUtils;

import java.lang.reflect.Method;

/**
 * The SDK level and the vendor ROMs whose status bar takes its own dark-icon flags.
 */
public final class SdkLevel {

	public static final int sdkInt = Build.VERSION.SDK_INT;

	private SdkLevel() {
	}

	public static boolean isMiui() {
		return systemProperty("ro.miui.ui.version.name") != null;
	}

	/** The MIUI version ("V12" gives 12), 0 when unknown. */
	public static int miuiVersion() {
		String name = systemProperty("ro.miui.ui.version.name");
		if (name == null) {
			return 0;
		}
		try {
			// Drops every non-digit before parsing, so "V12" gives 12 but a dotted "V12.5" gives
			// 125.
			return Integer.parseInt(name.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isFlyme() {
		String display = Build.DISPLAY;
		return display != null && display.toLowerCase().contains("flyme");
	}

	private static String systemProperty(String key) {
		try {
			Class<?> properties = ReflectUtils.loadClass("android.os.SystemProperties");
			Method get = properties.getMethod("get", String.class);
			String value = (String) get.invoke(null, key);
			return value == null || value.isEmpty() ? null : value;
		} catch (Throwable e) {
			return null;
		}
	}
}
