/*
 * Holds the children of a scroll view in a flex layout, clamping insertion indexes and stopping
 * children from shrinking.
 */
package com.dorrobex.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.ui.container.ContainerLayout;

class ScrollContentView extends ContainerLayout {

	public ScrollContentView(ModuleContext context) {
		super(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		int size = getChildCount();

		// Example: with 3 children, index 7 becomes 3, so the child is appended at the end.
		if (index >= size) {
			index = size;
		}

		super.addView(child, index, params);

		// A flex shrink of 0 keeps each child at its own size instead of shrinking it to fit the
		// container.
		ensureLayoutParams(child).setFlexShrink(0.0F);
	}
}
