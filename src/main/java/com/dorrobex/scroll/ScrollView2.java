/*
 * Scroll view element that swaps between a horizontal and a vertical scrolling implementation
 * while keeping one content container for all regular children. Add and remove calls are routed
 * into that container, refresher children are attached to the surrounding ScrollContainer instead,
 * and scroll settings are forwarded to the current implementation. Scroll positions set before
 * attachment wait in a PendingScroll and are applied in a posted task once the view is attached to
 * a window. Scroll events become offsets along the active axis for the ScrollEventEmitter, while
 * scroll start and end drive the RefresherController.
 */
package com.dorrobex.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.component.ChildAttacher;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.a.i.a.refresh.RefreshLayout;
import com.dorrobex.engine.ui.widget.refresh.RefresherView;
import com.dorrobex.engine.ui.widget.refresh.ScrollContainer;
import com.evdavex.core.event.BackPressHandler;

public class ScrollView2 extends ScrollContainer
		implements TapListener, ChildAttacher, BackPressHandler {

	private ScrollContentView content;
	private ScrollViewApi scrollImpl;
	private ScrollViewModule module;

	/**
	 * Default upper and lower distances are converted from 50 with pxToDpInt and kept here so that
	 * a later setScrollCallback can push them to a new emitter.
	 */
	private int upperThreshold = StyleResolver.pxToDpInt(50),
			lowerThreshold = StyleResolver.pxToDpInt(50);
	private PendingScroll pendingScroll;
	private boolean scrollWithAnimation = false;
	private RefresherController refresherController;
	private ScrollEventEmitter scrollCallback;

	public ScrollView2(ScrollViewModule module) {
		// module must be assigned before init, because initScrollImpl reads its over-scroll mode
		// and edge glow colour.
		super(module.getHost());
		this.module = module;
		init(module.getHost());
	}

	private void init(ModuleContext context) {

		content = new ScrollContentView(context);
		content.setFlexDirection(2);// vertical
		content.setFlexShrink(0.0F);

		pendingScroll = new PendingScroll();

		initScrollImpl(2);

	}

	private void attachRefresher(RefresherView view) {
		setBounceEnabled(true);
		// Type 0 is the built-in refresher and is cast to RefreshLayout; any other type is
		// attached as a custom refresher, and bounce is switched on first in both cases.
		if (view.getType() == 0)
			attachDefaultRefresher(((RefreshLayout) view));
		else {
			attachCustomRefresher(view);
		}
	}

	private void initScrollImpl(int direction) {

		// Scroll bar visibility survives a direction change: it is read from the old
		// implementation before that implementation is removed, and defaults to visible on first
		// creation.
		boolean scrollBarVisible = true;
		if (scrollImpl != null) {
			scrollBarVisible = scrollImpl.isScrollBarVisible();
			// Calls the superclass because this class's removeView sends views to the content
			// container, not to itself.
			super.removeView((View) scrollImpl);
		}

		scrollImpl = direction == 0 ? new ScrollHorizontalView(getContext())
				: new ScrollVerticalView(getContext());

		scrollImpl.setScrollBarVisible(scrollBarVisible);
		scrollImpl.setScrollCallback(scrollCallback);
		scrollImpl.setTapListener(this);

		// The content must leave the old implementation first, since Android refuses to add a View
		// that already has a parent.
		final ScrollContentView content = detachContent();

		// Horizontal content lays out in a single row (direction 0, no wrap); vertical content
		// uses direction 2, as in init.
		if (direction == 0) {
			content.setFlexDirection(0);
			content.setFlexWrap(0);
		} else {
			content.setFlexDirection(2);
		}

		scrollImpl.setContentView(content);

		setContentOverScrollMode(module.getOverScrollMode());

		setEdgeGlowColor(module.getEdgeGlowColor());
		// Added through the superclass so the implementation becomes a direct child of this view,
		// filling it in both dimensions, rather than being routed into content.
		super.addView((View) scrollImpl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private ScrollContentView detachContent() {
		ViewGroup parent = (ViewGroup) content.getParent();
		if (parent != null)
			parent.removeView(content);
		return content;
	}

	private void scheduleScrollActions() {
		if (pendingScroll.isEmpty()) {
			return;
		}

		// Posted so that the scrolls run from the message queue in a fixed order:
		// scroll-into-view, then top, then left. Each entry is overwritten after use, with null
		// for the view id and Integer.MAX_VALUE for the offsets.
		post(new Runnable() {

			@Override
			public void run() {

				if (pendingScroll.hasScrollIntoView()) {
					module.scrollToView(ScrollView2.this, pendingScroll.scrollIntoView,
							isScrollWithAnimation());

					pendingScroll.setScrollIntoView(null);
				}

				if (pendingScroll.hasScrollTop()) {
					ScrollViewModule.scrollTopTo(ScrollView2.this, pendingScroll.scrollTop);

					pendingScroll.setScrollTop(Integer.MAX_VALUE);
				}

				if (pendingScroll.hasScrollLeft()) {
					ScrollViewModule.scrollLeftTo(ScrollView2.this, pendingScroll.scrollLeft);

					pendingScroll.setScrollLeft(Integer.MAX_VALUE);
				}

			}
		});
	}

	@Override
	protected boolean isAtBottom() {
		return !scrollImpl.canScrollTo(1);
	}

	// Now for refresher callbacks

	@Override
	protected void onScrollStart() {
		if (refresherController != null)
			refresherController.refresh();
	}

	@Override
	protected void onScrollChanged() {
		if (refresherController != null)
			refresherController.onRefreshIdle();
	}

	@Override
	protected void onScrollEnd() {
		if (refresherController != null)
			refresherController.restore();
	}

	@Override
	protected void onScrollStop() {
		if (refresherController != null)
			refresherController.onRestoreIdle();
	}

	@Override
	public int refreshPosition() {
		return content.getChildCount();
	}

	public void setUpperThreshold(int upperThreshold) {
		this.upperThreshold = upperThreshold;

		// The value is stored even without an emitter, and setScrollCallback pushes it later.
		if (null != scrollCallback) {
			scrollCallback.setUpperThreshold(upperThreshold);
		}
	}

	public final void smoothScrollContentTo(int x, int y) {
		scrollImpl.animateScrollTo(x, y);

	}

	@Override
	public void attachView(View view) {
		content.removeView(view);
	}

	public void setRefresherController(RefresherController refresherController) {
		this.refresherController = refresherController;
	}

	public void setScrollCallback(ScrollEventEmitter scrollCallback) {
		this.scrollCallback = scrollCallback;

		// The emitter is also handed to the current implementation, and initScrollImpl hands it to
		// each new one after a direction change.
		scrollImpl.setScrollCallback(scrollCallback);

		if (null != this.scrollCallback) {

			this.scrollCallback.setUpperThreshold(upperThreshold);
			this.scrollCallback.setLowerThreshold(lowerThreshold);
		}
	}

	public void setPendingScrollIntoView(String viewId) {
		pendingScroll.setScrollIntoView(viewId);
	}

	public void setSmoothScrollingEnabled(boolean smooth) {
		scrollImpl.setSmoothScrollingEnabled(smooth);
	}

	@Override
	public void addView(View child, int index) {
		// Refresher views are attached to the container instead of content; all other children go
		// into content at the given index, which ScrollContentView clamps.
		if (child instanceof RefresherView) {
			attachRefresher((RefresherView) child);
			return;
		}

		content.addView(child, index);
	}

	/**
	 * Performs a click for a tap on this view when it is clickable.
	 */
	@Override
	public void onTap() {
		if (isClickable())
			performClick();
	}

	public void setLowerThreshold(int lowerThreshold) {
		this.lowerThreshold = lowerThreshold;
		
		if (null != scrollCallback) {
			scrollCallback.setLowerThreshold(lowerThreshold);
		}
	}

	public final void scrollContentTo(int x, int y) {
		scrollImpl.scrollTo(x, y);
	}

	public final void setScrollWithAnimation(boolean scrollWithAnimation) {
		this.scrollWithAnimation = scrollWithAnimation;
		// The flag is also kept here because scrollTopTo, scrollLeftTo and scrollToView read it
		// through isScrollWithAnimation.
		scrollImpl.setScrollAnimated(scrollWithAnimation);
	}

	public ScrollEventEmitter getScrollCallback() {
		return scrollCallback;
	}

	public void setEdgeGlowColor(int color) {
		scrollImpl.setEdgeGlowColor(color);
	}

	public void setScrollEnabled(boolean enabled) {
		scrollImpl.setScrollEnabled(enabled);
	}

	public RefresherController getRefresherController() {
		return refresherController;
	}

	public void setContentOverScrollMode(int mode) {
		scrollImpl.setOverScrollMode(mode);
	}

	/*
	 * Deal with JS scroll event
	 */
	@Override
	protected void onScrollTo(int l, int t) {
		if (scrollCallback != null) {
			// Only the offset along the scroll axis is reported, and the other coordinate is
			// always 0.
			if (isHorizontal())
				scrollCallback.emitScroll(l, 0);
			else
				scrollCallback.emitScroll(0, t);
		}
	}

	public void setPagingEnabled(boolean enabled) {
		scrollImpl.setPagingEnabled(enabled);
	}

	public final int getContentSize() {
		return scrollImpl.getContentSize();
	}

	@Override
	public void onScrollDirectionChanged(int direction) {
		initScrollImpl(direction);
	}

	/*
	 * Deal with JS scroll event
	 */
	@Override
	protected void onScrollBy(int dx, int dy) {
		if (scrollCallback != null) {
			// Builds the new offset from the current one plus the delta. Example: a vertical
			// offset of 100 and a dy of 20 emit (0, 120).
			if (isHorizontal())
				scrollCallback.emitScroll(scrollImpl.getScrollOffset() + dx, 0);
			else
				scrollCallback.emitScroll(0, scrollImpl.getScrollOffset() + dy);
		}
	}

	public void updateRefresherEnabled(boolean enabled) {
		setRefresherEnabled(enabled);
	}

	public final int getViewportSize() {
		return isHorizontal() ? getWidth() : getHeight();
	}

	public void scrollToEdge(int direction) {
		scrollImpl.scrollToEdge(direction);
	}

	public void updateRefresherTriggered(boolean value) {
		setRefresherTriggered(value);
	}

	/**
	 * For a horizontal view the scroll height is this view's own height; for a vertical one it is
	 * the content length.
	 */
	public final int getScrollHeight() {
		return isHorizontal() ? getHeight() : getContentSize();
	}

	public void updateRefresherThreshold(int value) {
		setRefresherThreshold(value);
	}

	public void setShowScrollbar(boolean visible) {
		scrollImpl.setScrollBarVisible(visible);
	}

	public final int getScrollWidth() {
		return isHorizontal() ? getContentSize() : getWidth();
	}

	public void updateRefresherBackground(int value) {
		setRefresherBackground(value);
	}

	public void updateBounces(boolean enabled) {
		// Bounce changes only for vertical scrolling; the call is ignored while the view is
		// horizontal.
		if (!isHorizontal()) {
			setBounceEnabled(enabled);
		}
	}

	public void setPendingScrollTop(int value) {
		pendingScroll.setScrollTop(value);
	}

	/*
	 * For Back button.
	 */
	@Override
	public boolean handleBackPressed() {
		// Consumes the back press only when back-to-top is enabled, scrolling to the top edge
		// instead; otherwise it returns false so the press is handled elsewhere.
		if (scrollImpl != null && isBackToTopEnabled()) {
			scrollToEdge(FOCUS_UP);
			return true;
		}

		return false;
	}

	/**
	 * Offsets are per axis: a vertical view reports scrollLeft 0, and a horizontal one reports
	 * scrollTop 0.
	 */
	public final int getScrollLeft() {
		return isHorizontal() ? scrollImpl.getScrollOffset() : 0;
	}

	public void setPendingScrollLeft(int value) {
		pendingScroll.setScrollLeft(value);
	}

	public final int getScrollTop() {
		return isHorizontal() ? 0 : scrollImpl.getScrollOffset();
	}

	public final boolean isScrollWithAnimation() {
		return scrollWithAnimation;
	}

	/*
	 * Applies the scroll positions that were set before the view was attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		// The superclass runs first so that the view is attached when the pending scrolls are
		// posted.
		super.onAttachedToWindow();

		scheduleScrollActions();
	}

	@Override
	public void removeView(View view) {
		content.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		content.removeViewAt(index);
	}

	@Override
	public void requestLayout() {
		// Marks this view invalid in its ContainerLayout parent before the normal layout request;
		// any non-null parent must be a ContainerLayout for the cast to hold.
		if (getParent() != null)
			((ContainerLayout) getParent()).invalidate(this);
		super.requestLayout();
	}

	@Override
	public String toString() {
		return "[scroll-view]";
	}

	@Override
	protected boolean isAtTop() {
		return scrollImpl.getScrollOffset() == 0;
	}

}
