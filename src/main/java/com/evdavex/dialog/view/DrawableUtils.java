/*
 * Builds rounded backgrounds and pressed/normal selectors from one set of four corner radii and
 * two colours. createSelector makes both of its states through createBackground, and
 * createColorStateList gives matching pressed and normal text colours.
 */
package com.evdavex.dialog.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds and pressed-state colours for the dialog views. Radii come as four corners
 * in pixels: top-left, top-right, bottom-right, bottom-left.
 */
class DrawableUtils
{
	static Drawable createBackground(float[] radii, int color)
	{
		PaintDrawable drawable = new PaintDrawable(color);
		// PaintDrawable takes eight values, an x and a y radius per corner, so each corner radius
		// is doubled to make a circular corner; radii must hold at least four entries.
		drawable.setCornerRadii(new float[] { radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3] });
		return drawable;
	}

	static Drawable createSelector(float[] radii, int normal, int pressed)
	{
		StateListDrawable selector = new StateListDrawable();
		// The pressed state is added before the empty catch-all set because the first matching
		// state wins; in the other order the pressed colour would never show.
		selector.addState(new int[] { android.R.attr.state_pressed }, createBackground(radii, pressed));
		selector.addState(new int[] {}, createBackground(radii, normal));
		return selector;
	}

	static ColorStateList createColorStateList(int normal, int pressed)
	{
		// The pressed colour is listed first for the same reason, so the empty set matches only
		// when the view is not pressed.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { pressed, normal });
	}
}
