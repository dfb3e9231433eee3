/*
 * Bridges script calls and event flags to a ScrollView2. createView builds the view, and makes it
 * horizontal only when scroll-x is true. Every view shares the one ScrollViewModule made in the
 * constructor. Script method calls come in through invokeWithArgs and are routed by name to the
 * scrollTo, scrollToX or scrollToY handlers. Flag changes come in through onFlagChange and switch
 * per-event flags on a ScrollEventEmitter or RefresherController, each created lazily and stored
 * on the view. Flags not handled here pass to the base component, while unknown method names are
 * ignored.
 */
package com.dorrobex.scroll;

import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.buffer.ScriptCaller;
import com.dorrobex.engine.module.ComponentNode;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.ui.BaseViewComponent;
import com.dorrobex.ui.ViewBuilder;
import com.evdavex.io.StringUtils;

public class ScrollComponent extends BaseViewComponent {
	/**
	 * Exposed to scripts by getBridgeObject. Each name needs a matching case in dispatchMethod, or
	 * the call silently does nothing.
	 */
	private static String[] methodNames = { "scrollTo", "scrollToX", "scrollToY" };
	/**
	 * Single instance shared by every view this component creates, and returned by getController
	 * whatever view is passed.
	 */
	private final ScrollViewModule controller;

	public ScrollComponent(ModuleContext context) {
		super(context);
		this.controller = new ScrollViewModule(context);
	}

	/**
	 * Picks one target in order of precedence: a non-empty position wins, then a non-empty view
	 * id, then the x and y pair, each defaulting to 0. The animated flag defaults to true and is
	 * applied to the view before any branch runs.
	 */
	private void applyScrollTo(ScrollView2 view, StyleMap attrs) {
		boolean animated = attrs.getBoolean("animated", true);
		view.setScrollWithAnimation(animated);
		String position = attrs.optString("position");
		if (!StringUtils.isEmpty(position)) {
			int direction = toEdgeDirection(position);
			if (animated) {
				ScrollViewModule.postScrollToEdge(view, direction);
			} else {
				view.scrollToEdge(direction);
			}
		} else {

			String viewId = attrs.optString("view");
			if (!StringUtils.isEmpty(viewId)) {
				controller.scrollToView(view, viewId, animated);
			} else {
				// Example: x of 100 with y absent gives a target x of pxToDp(100) truncated toward
				// zero by the int cast, and a target y of 0.
				float xValue = attrs.getFloat("x", 0.0f);
				float yValue = attrs.getFloat("y", 0.0f);
				int x = (int) StyleResolver.pxToDp(xValue);
				int y = (int) StyleResolver.pxToDp(yValue);
				if (animated) {
					ScrollViewModule.smoothScrollTo(view, x, y);
				} else {
					view.scrollContentTo(x, y);
				}
			}

		}
	}

	private void setScrollEventEnabled(ScrollView2 view, boolean enabled) {
		getScrollListener(view).setScrollEventsEnabled(enabled);
	}

	/**
	 * Creates the emitter on first use and stores it on the view, so the scroll, upper and lower
	 * flags set by separate calls all land on the same emitter.
	 */
	private ScrollEventEmitter getScrollListener(ScrollView2 view) {
		ScrollEventEmitter scrollEventListener = view.getScrollCallback();
		if (scrollEventListener == null) {
			scrollEventListener = new ScrollEventEmitter(getHost(), view);
			view.setScrollCallback(scrollEventListener);
		}
		return scrollEventListener;
	}

	// Maps "upper" to View.FOCUS_UP, anything else to View.FOCUS_DOWN.
	private int toEdgeDirection(String position) {
		// The hash only narrows the candidates, and equals confirms the exact string. Any other
		// string, including one that shares a hash, falls to the FOCUS_DOWN default.
		switch (position.hashCode()) {
		case 103164673:
			if (position.equals("lower")) {
				return View.FOCUS_DOWN;
			}
			break;
		case 111499426:
			if (position.equals("upper")) {
				return View.FOCUS_UP;
			}
			break;
		}
		return View.FOCUS_DOWN;
	}


	@Override
	public View createView(StyleMap attrs) {
		return createScrollView(attrs);
	}


	@Override
	protected Object invokeWithArgs(View view, String methodName, StyleMap attrs, ScriptCaller callback) {
		// Casts without a check, so the view must be one created by this component.
		return dispatchMethod((ScrollView2) view, methodName, attrs, callback);
	}

	@Override
	public ComponentNode getCallbacks(Object view) {
		return getController((ScrollView2) view);
	}

	public ScrollViewModule getController(ScrollView2 view) {
		return controller;
	}

	/**
	 * Unknown method names are ignored, and every path returns null, so scripts get no value back
	 * from these calls.
	 */
	public Object dispatchMethod(ScrollView2 view, String methodName, StyleMap attrs, ScriptCaller callback) {
		switch (methodName) {
			case "scrollTo":
				applyScrollTo(view, attrs);
				break;
			case "scrollToX":
				scrollToX(view, attrs);
				break;
			case "scrollToY":
				scrollToY(view, attrs);
				break;
		}
		return null;
	}

	/**
	 * Same lazy create-and-store pattern as getScrollListener, which keeps one refresher
	 * controller per view for both refresher flags.
	 */
	private RefresherController getRefreshController(ScrollView2 view) {
		RefresherController refresher = view.getRefresherController();
		if(refresher == null) {
			refresher = new RefresherController(getHost(), view);
			view.setRefresherController(refresher);
		}
		return refresher;
	}

	private void scrollToY(ScrollView2 view, StyleMap attrs) {
		// Unlike scrollTo, there is no animated branch: scrollContentTo is always called, after
		// the animation flag is applied to the view. x is passed as 0, so the horizontal offset
		// also goes to 0.
		float value = attrs.optFloat("y").floatValue();
		int y = (int) StyleResolver.pxToDp(value);
		boolean animated = attrs.getBoolean("animated", true);
		view.setScrollWithAnimation(animated);
        view.scrollContentTo(0, y);
	}
	
	@Override
	public String getType() {
		return "scroll-view";
	}

	@Override
	protected void onFlagChange(String moduleName, View view, String eventName, boolean enabled) {
		dispatchEvent(moduleName, (ScrollView2) view, eventName, enabled);
	}

	private void setUpperEventEnabled(ScrollView2 view, boolean enabled) {
		getScrollListener(view).setUpperEnabled(enabled);
	}

	private void setRefresherRefresh(ScrollView2 view, boolean enabled) {
		getRefreshController(view).setRefreshing(enabled);
	}

	private void setRefresherRestore(ScrollView2 view, boolean enabled) {
		getRefreshController(view).setRestoring(enabled);
	}

	/**
	 * Mirror of scrollToY, with y always passed as 0.
	 */
	private void scrollToX(ScrollView2 view, StyleMap attrs) {
		float value = attrs.optFloat("x").floatValue();
		int x = (int) StyleResolver.pxToDp(value);
		boolean animated = attrs.getBoolean("animated", true);
		view.setScrollWithAnimation(animated);
		view.scrollContentTo(x, 0);
	}

	private void setLowerEventEnabled(ScrollView2 view, boolean enabled) {
		getScrollListener(view).setLowerEnabled(enabled);
	}

	/**
	 * Each recognised event toggles one flag on the lazily created emitter or refresher
	 * controller. Passing false turns that flag off again.
	 */
	public void dispatchEvent(String moduleName, ScrollView2 view, String eventName, boolean enabled) {
		switch (eventName) {
		case "scrolltolower":
			setLowerEventEnabled(view, enabled);
			break;
		case "scrolltoupper":
			setUpperEventEnabled(view, enabled);
			break;
		case "refresherrefresh":
			setRefresherRefresh(view, enabled);
			break;
		case "refresherrestore":
			setRefresherRestore(view, enabled);
			break;
		case "scroll":
			setScrollEventEnabled(view, enabled);
			break;
		default:
			// Calls the base implementation directly, because this class's override would route
			// straight back into dispatchEvent.
			super.onFlagChange(moduleName, view, eventName, enabled);
		}

	}



	@Override
	public final Object getBridgeObject() {
		return ViewBuilder.buildJsMethods(methodNames);
	}


	/**
	 * Only an explicit true for scroll-x changes the direction. A missing or false attribute
	 * leaves the view's default.
	 */
	public ScrollView2 createScrollView(StyleMap attrs) {
		ScrollView2 view = new ScrollView2(controller);
		Boolean scrollX = attrs.optBoolean("scroll-x");
		if (scrollX != null && scrollX) {
			view.setScrollDirection(0);
		}
		return view;
	}
}
