package com.uzmap.pkg.uzcore.external;

import android.view.View;

public final class ViewUtil {

	private ViewUtil() {
	}

	/** type is one of View.LAYER_TYPE_NONE (0), SOFTWARE (1), HARDWARE (2). */
	public static void setLayerType(View view, int type) {
		// A null paint leaves the layer with its default paint.
		view.setLayerType(type, null);
	}
}
