package com.uzmap.pkg.sensor;

import android.app.Activity;
import android.os.Build;

/**
 * The navigation bar's divider line, which windows have from API 28.
 */
final class NavigationBarCompat {

	private NavigationBarCompat() {
	}

	static void setDividerColor(Activity activity, int color) {
		// Skipped below API 28, where the window has no such method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			activity.getWindow().setNavigationBarDividerColor(color);
		}
	}
}
