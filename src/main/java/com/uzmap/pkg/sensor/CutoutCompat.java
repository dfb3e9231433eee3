package com.uzmap.pkg.sensor;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.evdavex.platform.ActivityUtils;

/**
 * The display cutout (API 28+) of the window the context belongs to; none until that window's
 * views are attached.
 */
final class CutoutCompat {

	private CutoutCompat() {
	}

	static int getCutoutHeight(Context context) {
		DisplayCutout cutout = getCutout(context);
		// 0 when there is no cutout or the insets are not known yet.
		return cutout != null ? cutout.getSafeInsetTop() : 0;
	}

	/** The safe insets of the cutout as a rect of edge values, or null without a cutout. */
	static Rect getCutoutRect(Context context) {
		DisplayCutout cutout = getCutout(context);
		if (cutout == null) {
			return null;
		}
		return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
				cutout.getSafeInsetBottom());
	}

	private static DisplayCutout getCutout(Context context) {
		try {
			// Any exception while reaching the activity's window yields null rather than
			// propagating.
			View decor = ActivityUtils.getActivity(context).getWindow().getDecorView();
			WindowInsets insets = decor.getRootWindowInsets();
			// Root insets are null until the decor view is attached, which is why a fresh window
			// reports no cutout.
			return insets != null ? insets.getDisplayCutout() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
