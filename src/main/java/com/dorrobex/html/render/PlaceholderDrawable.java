/*
 * A level-list drawable that stands in for an image while it loads. setImage adds the loaded
 * drawable at level 1 and switches to it, and setSize sets the bounds from the given size,
 * truncating width and height to whole pixels. setSize needs a non-null size.
 */
package com.dorrobex.html.render;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

import com.evdavex.image.Size2;

class PlaceholderDrawable extends LevelListDrawable {
	private String source;
	private Size2 size;

	PlaceholderDrawable(String source) {
		this.source = source;
	}

	final void setImage(Drawable drawable, Size2 size) {
		this.addLevel(1, 1, drawable);
		setSize(size);
		setLevel(1);
	}

	final void setSize(Size2 size) {
		setBounds(0, 0, (int) size.width, (int) size.height);
		this.size = size;
	}
}
