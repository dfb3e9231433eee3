package com.dorrobex.component;

import android.view.MotionEvent;

public interface TouchTarget {

	/**
	 * The new frame after a move, with the index of what moved it (touch, touch-out-of-bounds,
	 * out-of-bounds, friction).
	 */
	void setBounds(int source, int left, int top, int right, int bottom);

	void onTouchMove(MotionEvent event);

	void setLayoutListener(LayoutListener listener);

	boolean isOutOfBoundsAllowed();

	boolean hasFlag(int flag);

	void setFlag(int flag);

	boolean hasInertia();

	boolean isScrollable();

	int getScaledWidth();

	int getScaledHeight();

	int getOffsetX();

	int getOffsetY();
}
