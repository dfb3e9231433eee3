/*
 * Maps element properties onto a ScrollView2: setProperty passes each key to applyProperty, which
 * picks a helper that reads the value, skips it when absent, and calls a setter on the view.
 * Scroll offsets and thresholds pass through pxToDpInt, and getProperty converts scrollLeft and
 * scrollTop with dpToPxInt. Scroll requests made before the view is attached are parked on the
 * view and replayed on attach, while later requests run at once. They run as a posted smooth
 * scroll when scroll-with-animation is on.
 */
package com.dorrobex.scroll;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.ViewComponent;
import com.evdavex.common.lang.BooleanUtils;
import com.evdavex.io.StringUtils;

public class ScrollViewModule extends ViewComponent<ScrollView2> {

	public ScrollViewModule(ModuleContext context) {
		super(context);
	}

	/**
	 * Scrolls vertically to scrollTop, posting a smooth scroll when animation is enabled on the
	 * view and jumping immediately otherwise.
	 */
	static void scrollTopTo(ScrollView2 view, int scrollTop) {
		if (view.isScrollWithAnimation())
			smoothScrollTo(view, 0, scrollTop);
		else
			view.scrollContentTo(0, scrollTop);
	}

	static void smoothScrollTo(final ScrollView2 view, final int x, final int y) {
		// Deferred with post, so the smooth scroll runs from the view's message queue rather than
		// inside the caller.
		view.post(new Runnable() {

			@Override
			public void run() {
				view.smoothScrollContentTo(x, y);
			}
		});
	}

	private int offsetLeft(View view) {
		View parent = (View) view.getParent();
		int left = view.getLeft();
		// Sums getLeft up the parent chain until a parent is a ScrollViewApi or null. Example: a
		// view at left 10 inside a box at 30 inside content at 0 gives 40, its offset within the
		// scrolling implementation.
		if (parent == null || parent instanceof ScrollViewApi) {
			return left;
		} else {
			// Sum up the ancestors' offsets up to the scrolling view.
			return offsetLeft(parent) + left;
		}
	}

	static void scrollLeftTo(ScrollView2 view, int scrollLeft) {
		if (view.isScrollWithAnimation())
			smoothScrollTo(view, scrollLeft, 0);
		else
			view.scrollContentTo(scrollLeft, 0);
	}

	private void applyScrollX(ScrollView2 view, StyleMap properties) {
		// The hyphenated spelling wins when both are present. Only true changes anything,
		// switching the direction to horizontal (0), and false leaves the current direction.
		String key = properties.has("scroll-x") ? "scroll-x" : "scrollX";
		Boolean value = properties.getBoolean(key);
		if (value == null) {
			return;
		}
		if (value.booleanValue()) {
			view.setScrollDirection(0);
		}
	}

	private int offsetTop(View view) {
		View parent = (View) view.getParent();
		// The same walk as offsetLeft, but using getTop.
		int top = view.getTop();
		if (parent == null || parent instanceof ScrollViewApi) {
			return top;
		} else {
			// Sum up the ancestors' offsets up to the scrolling view.
			return offsetTop(parent) + top;
		}
	}

	static void postScrollToEdge(final ScrollView2 view, final int direction) {
		// Posts scrollToEdge to the view's queue, so it runs after the caller returns.
		view.post(new Runnable() {

			@Override
			public void run() {
				view.scrollToEdge(direction);
			}
		});
	}

	private void applyScrollY(ScrollView2 view, StyleMap properties) {
		String key = properties.has("scroll-y") ? "scroll-y" : "scrollY";
		Boolean value = properties.getBoolean(key);
		if (value == null) {
			return;
		}
		if (value.booleanValue()) {
			// 2 is the vertical direction, matching the default in ScrollView2.init.
			view.setScrollDirection(2);
		}
	}

	private void applyScrollXBar(ScrollView2 view, StyleMap properties) {
		// scrollXBar and scrollYBar toggle Android's own scroll bar flags on the ScrollView2,
		// while show-scrollbar goes to the scrolling implementation.
		Boolean value = properties.getBoolean("scrollXBar");
		if (value != null) {
			view.setHorizontalScrollBarEnabled(value);
		}
	}

	private void applyScrollYBar(ScrollView2 view, StyleMap properties) {
		Boolean value = properties.getBoolean("scrollYBar");
		if (value != null) {
			view.setVerticalScrollBarEnabled(value);
		}
	}

	private void applyShowScrollbar(ScrollView2 view, StyleMap properties) {
		Boolean value = properties.getBoolean("show-scrollbar");
		if (value != null) {
			view.setShowScrollbar(value);
		}
	}

	private void applyBounces(ScrollView2 view, StyleMap properties) {
		Boolean value = properties.getBoolean("bounces", true);
		if (value != null) {
			view.updateBounces(value);
		}
	}

	private void applyScrollTop(ScrollView2 view, StyleMap properties) {
		Integer value = properties.getInt("scroll-top");
		if (value != null) {
			int scrollTo = StyleResolver.pxToDpInt(value);
			// Before attachment the offset is stored on the view and applied by its
			// onAttachedToWindow; once attached, the view scrolls at once.
			if (!view.isAttachedToWindow()) {
				view.setPendingScrollTop(scrollTo);
			} else {
				scrollTopTo(view, scrollTo);
			}
		}
	}

	private void applyScrollLeft(ScrollView2 view, StyleMap properties) {
		Integer value = properties.getInt("scroll-left");
		if (value != null) {
			int scrollTo = StyleResolver.pxToDpInt(value);
			if (!view.isAttachedToWindow()) {
				view.setPendingScrollLeft(scrollTo);
			} else {
				scrollLeftTo(view, scrollTo);
			}
		}
	}

	private void applyScrollIntoView(ScrollView2 view, StyleMap properties) {
		String scrolledViewId = properties.getString("scroll-into-view");
		// Empty ids are skipped. Before attachment the id is parked like scroll-top and is looked
		// up only when the pending scroll runs.
		if (!StringUtils.isEmpty(scrolledViewId)) {
			if (!view.isAttachedToWindow()) {
				view.setPendingScrollIntoView(scrolledViewId);
			} else {
				scrollToView(view, scrolledViewId, view.isScrollWithAnimation());
			}
		}
	}

	private void applyScrollWithAnimation(ScrollView2 view, StyleMap properties) {
		Boolean value = BooleanUtils.toBoolean(
				properties.opt("scroll-with-animation"));
		// A null result leaves the setting unchanged.
		if (value != null) {
			view.setScrollWithAnimation(value);
		}
	}

	private void applyScrollEnabled(ScrollView2 view, StyleMap properties) {
		String key = properties.has("scroll-enabled") ? "scroll-enabled" : "scrollEnabled";
		Boolean value = properties.getBoolean(key);
		if (value == null) {
			return;
		}
		if (value != null) {
			view.setScrollEnabled(value.booleanValue());
		}
	}

	private void applyPagingEnabled(ScrollView2 view, StyleMap properties) {
		Boolean value = BooleanUtils.toBoolean(properties.opt("paging-enabled"));
		if (value != null) {
			view.setPagingEnabled(value.booleanValue());
		}
	}

	private void applyBackToTop(ScrollView2 view, StyleMap properties) {
		String key = properties.has("enable-back-to-top") ? "enable-back-to-top" : "scrollToTop";
		Boolean value = BooleanUtils.toBoolean(properties.opt(key));
		if (value != null) {
			view.setBackToTopEnabled(value.booleanValue());
		}
	}

	private void applyRefresherEnabled(ScrollView2 view, StyleMap properties) {
		Boolean value = BooleanUtils.toBoolean(properties.opt("refresher-enabled"));
		if (value != null) {
			view.updateRefresherEnabled(value);
		}
	}

	private void applyRefresherThreshold(ScrollView2 view, StyleMap properties) {
		Integer value = properties.getInt("refresher-threshold");
		if (value != null) {
			// The threshold is converted with pxToDpInt, like the scroll offsets.
			view.updateRefresherThreshold(StyleResolver.pxToDpInt(value));
		}
	}

	private void applyRefresherBackground(ScrollView2 view, StyleMap properties) {
		String value = properties.getString("refresher-background");
		if (value != null) {
			// Colours that cannot be parsed fall back to ColorUtil.DEFAULT_BACKGROUND instead of
			// being skipped.
			int color = ColorUtil.parseColorOrDefault(value, ColorUtil.DEFAULT_BACKGROUND);
			view.updateRefresherBackground(color);
		}
	}

	private void applyRefresherTriggered(ScrollView2 view, StyleMap properties) {
		Boolean value = BooleanUtils.toBoolean(
				properties.opt("refresher-triggered"));
		if (value != null) {
			view.updateRefresherTriggered(value);
		}
	}

	private void applyUpperThreshold(ScrollView2 view, StyleMap properties) {
		String key = properties.has("upper-threshold") ? "upper-threshold" : "upperThreshold";
		Integer value = properties.getInt(key);

		if (value != null) {
			view.setUpperThreshold(StyleResolver.pxToDpInt(value));
		}
	}

	private void applyLowerThreshold(ScrollView2 view, StyleMap properties) {
		String key = properties.has("lower-threshold") ? "lower-threshold" : "lowerThreshold";
		Integer value = properties.getInt(key);

		if (value != null) {
			view.setLowerThreshold(StyleResolver.pxToDpInt(value));
		}

	}

	@Override
	public Object getProperty(ScrollView2 view, String name) {

		// Only scrollLeft and scrollTop are handled here; every other name returns the superclass
		// value without conversion.
		int finalVal = 0;
		switch (name) {
		case "scrollLeft":
			finalVal = view.getScrollLeft();
			break;

		case "scrollTop":
			finalVal = view.getScrollTop();
			break;

		default:
			return super.getProperty(view, name);
		}

		// Converts with dpToPxInt, the counterpart of the pxToDpInt applied when scroll-left or
		// scroll-top is set.
		return StyleResolver.dpToPxInt(finalVal);
	}

	@Override
	public void setProperty(ScrollView2 view, StyleMap properties) {
		// Keys are applied in the map's iteration order. A key with two spellings reaches the same
		// helper, which reads the hyphenated spelling first: {"scroll-x": true, "scrollX": false}
		// calls applyScrollX twice, and both calls read true.
		for (String k : properties.keySet()) {
			applyProperty(k, properties, view);
		}
	}

	/**
	 * Does nothing when no view has the id. Only the offset on the active axis is computed, so a
	 * vertical view scrolls to (0, offsetTop).
	 */
	void scrollToView(ScrollView2 view, String element, boolean smooth) {
		int scrollLeft = 0;
		int scrollTop = 0;
		View scrolledView = findViewById(element);
		if (scrolledView != null) {
			if (view.isHorizontal()) {
				scrollLeft = offsetLeft(scrolledView);
			} else {
				scrollTop = offsetTop(scrolledView);
			}
			if (smooth)
				smoothScrollTo(view, scrollLeft, scrollTop);
			else
				view.scrollContentTo(scrollLeft, scrollTop);
		}
	}

	protected void applyProperty(String key, StyleMap properties,
			ScrollView2 view) {
		switch (key) {
		case "enable-back-to-top":
		case "scrollToTop":
			applyBackToTop(view, properties);
			break;
		case "scroll-left":
			applyScrollLeft(view, properties);
			break;
		case "scroll-top":
			applyScrollTop(view, properties);
			break;
		case "paging-enabled":
			applyPagingEnabled(view, properties);
			break;
		case "scroll-with-animation":
			applyScrollWithAnimation(view, properties);
			break;
		case "bounces":
			applyBounces(view, properties);
			break;
		case "scroll-x":
		case "scrollX":
			applyScrollX(view, properties);
			break;
		case "scroll-y":
		case "scrollY":
			applyScrollY(view, properties);
			break;
		case "scrollXBar":
			applyScrollXBar(view, properties);
			break;
		case "scrollYBar":
			applyScrollYBar(view, properties);
			break;
		case "show-scrollbar":
			applyShowScrollbar(view, properties);
			break;
		case "scroll-into-view":
			applyScrollIntoView(view, properties);
			break;

		case "refresher-enabled":
			applyRefresherEnabled(view, properties);
			break;
		case "refresher-threshold":
			applyRefresherThreshold(view, properties);
			break;
		case "refresher-background":
			applyRefresherBackground(view, properties);
			break;
		case "refresher-triggered":
			applyRefresherTriggered(view, properties);
			break;

		case "scroll-enabled":
		case "scrollEnabled":
			applyScrollEnabled(view, properties);
			break;
		case "upper-threshold":
		case "upperThreshold":
			applyUpperThreshold(view, properties);
			break;
		case "lower-threshold":
		case "lowerThreshold":
			applyLowerThreshold(view, properties);
			break;
		// Unknown keys are ignored.
		default:
		}
	}

	int getOverScrollMode() {
		return getHost().getOverScrollMode();
	}

	/**
	 * Both values come from the host, and the edge glow uses the host's background colour.
	 */
	int getEdgeGlowColor() {
		return getHost().getBackgroundColor();
	}

}
