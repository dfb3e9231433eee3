/*
 * Returns no drawable for any source, leaving callers to their fallback.
 */
package com.evdavex.image;

import android.graphics.drawable.Drawable;

class PlatformDrawableHelper
{
	static Drawable createPlatformDrawable(ImageSource imagesource, String key) {
		return null;
	}
}
