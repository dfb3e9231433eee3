/*
 * Contract between ScrollView2 and its horizontal or vertical scrolling implementation, which
 * ScrollView2 swaps on a direction change. ScrollViewModule stops its offset sums at a parent
 * implementing this.
 */
package com.dorrobex.scroll;

interface ScrollViewApi {
	void setEdgeGlowColor(int color);

	void animateScrollTo(int x, int y);

	void setTapListener(TapListener listener);

	void setContentView(ScrollContentView contentView);

	void setScrollCallback(ScrollEventEmitter scrollCallback);

	void setScrollEnabled(boolean enabled);

	boolean isScrollBarVisible();

	int getContentSize();

	void setPagingEnabled(boolean enabled);

	boolean scrollToEdge(int direction);

	int getScrollOffset();

	void setScrollBarVisible(boolean visible);

	boolean canScrollTo(int mode);

	void setScrollAnimated(boolean animated);

	void scrollTo(int x, int y);

	void setOverScrollMode(int mode);

	void setSmoothScrollingEnabled(boolean enabled);
}
