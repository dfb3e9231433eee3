package com.uzmap.pkg.uzcore.external;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Show and hide animations of the window bars: a short fade.
 */
public final class ViewAnimator {

	private ViewAnimator() {
	}

	public static void animateIn(View view) {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		// Both fades last 250 ms.
		fade.setDuration(250);
		// The fade changes only how the view is drawn. Visibility is left to the caller, so after
		// animateOut the view shows again unless the caller hides it.
		view.startAnimation(fade);
	}

	public static void animateOut(View view) {
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(250);
		view.startAnimation(fade);
	}
}
