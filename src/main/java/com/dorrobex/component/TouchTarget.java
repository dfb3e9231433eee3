package com.dorrobex.component;

import android.view.MotionEvent;

public interface TouchTarget {

	/**
	 * Argument order is top, right, bottom, left, followed by a priority.
	 */
	void setBounds(int top, int right, int bottom, int left, int priority);

	void dispatchTouchEvent(MotionEvent event);

	void setLayoutListener(LayoutListener listener);

	boolean getType();

	boolean hasFlag(int flag);

	void setFlag(int flag);

	boolean isDragging();

	boolean isScrollable();

	int getScrollX();

	int getScrollY();

	int getOffsetX();

	int getOffsetY();
}
