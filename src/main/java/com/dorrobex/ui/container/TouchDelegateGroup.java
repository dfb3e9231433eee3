/*
 * Lets one view hold several touch delegates, where the platform keeps only one per view.
 */
package com.dorrobex.ui.container;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dispatches a touch to its delegates in descending priority order, stopping at the first that handles
 * it.
 */
public class TouchDelegateGroup extends TouchDelegate {

	/**
	 * The group's own bounds are empty; onTouchEvent is overridden and does not read them.
	 */
	private static final Rect EMPTY_BOUNDS = new Rect();

	private static final PriorityComparator PRIORITY_COMPARATOR = new PriorityComparator();

	private final List<TouchDelegate> delegates = new ArrayList<>();

	private static class PriorityComparator implements Comparator {

		/**
		 * Higher priority comes first: priorities 1, 5, 3 sort to 5, 3, 1. Pairs involving other
		 * delegate types compare equal, and the stable sort keeps their insertion order.
		 */
		public int comparePriority(TouchDelegate o1, TouchDelegate o2) {
			if (o1 instanceof ExpandedTouchDelegate && o2 instanceof ExpandedTouchDelegate) {
				int p1 = ((ExpandedTouchDelegate) o1).getPriority();
				int p2 = ((ExpandedTouchDelegate) o2).getPriority();
				return p2 - p1;
			}
			return 0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return comparePriority((TouchDelegate) o1, (TouchDelegate) o2);
		}
	}

	public TouchDelegateGroup(View delegateView) {
		super(EMPTY_BOUNDS, delegateView);
	}

	public void addDelegate(TouchDelegate delegate) {
		if (delegate == null) {
			return;
		}
		if (delegate instanceof ExpandedTouchDelegate) {
			ExpandedTouchDelegate mine = (ExpandedTouchDelegate) delegate;
			// A disabled delegate is a release request: it is removed, not added.
			if (mine.isDisabled()) {
				delegates.remove(delegate);
				return;
			}
		}
		delegates.add(delegate);
		// Re-sorting on each add keeps higher priority delegates first.
		Collections.sort(delegates, PRIORITY_COMPARATOR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		final int action = event.getAction();
		boolean hit = false;
		boolean pressed = false;
		// every delegate gets the event with the original action and location
		for (TouchDelegate delegate : delegates) {
			// Needed because ExpandedTouchDelegate shifts and transforms the event it receives.
			event.setAction(action);
			event.setLocation(x, y);

			pressed = delegate.onTouchEvent(event);
			if (pressed) {
				return true;
			}
			if (pressed || hit) {
				hit = true;
			}
		}
		return hit;
	}

}
