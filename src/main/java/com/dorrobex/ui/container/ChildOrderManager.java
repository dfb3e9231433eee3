/*
 * Draws a container's children in ascending z-index order and lets children with a position type
 * above 1 receive touches outside their parent. Two counters, raised and lowered as children are
 * added and removed, switch each feature on: while no child has a nonzero z-index the drawing
 * order is the child order, and while none has a high position type no delegates are refreshed.
 * refresh, called after each layout, rebuilds the sorted list and then posts delegate updates,
 * each tracked in holders so it can be updated or released.
 */
package com.dorrobex.ui.container;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.component.ContainerMarker;
import com.dorrobex.ui.layout.ZIndexLayout;
import com.dorrobex.flex.node.LayoutNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

final class ChildOrderManager {

	private List<View> sortedChildren;
	private final ViewGroup container;
	private int orderLockCount = 0;
	private int touchLockCount = 0;
	/**
	 * Maps each child to its installed delegate and the ancestor that holds it.
	 */
	private HashMap<View, TouchDelegateHolder> holders;

	private final static ChildOrderComparator COMPARATOR = new ChildOrderComparator();

	static ViewGroup findTouchDelegateHost(View view, Rect bounds) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent == null) {
			return null;
		}
		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = parent.getWidth();
		rect.bottom = parent.getHeight();

		boolean inside = rect.contains(bounds);
		boolean clipChildren = parent.getClipChildren();
		// no host is needed when the parent holds the bounds or clips its children
		if (inside || clipChildren) {
			return null;
		}
		return findClippingAncestor(parent, bounds);
	}

	ChildOrderManager(ViewGroup container) {
		this.container = container;
		sortedChildren = new ArrayList<>();
		holders = new HashMap<>();
	}

	/**
	 * Removal happens at once; installation is posted, so the hit rect is read later from the
	 * view's message queue, after the current call returns.
	 */
	private void updateTouchDelegate(final View view, boolean remove, final int level) {
		if (remove) {
			TouchDelegateHolder holder = holders.remove(view);
			if (holder != null) {
				holder.release();
			}
			return;
		}

		view.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);

				ViewGroup host = findTouchDelegateHost(view, bounds);
				if (host == null) {
					return;
				}

				HashMap<View, TouchDelegateHolder> holders = ChildOrderManager.this.holders;
				TouchDelegateHolder holder = holders.get(view);
				// With the same host the existing delegate just takes the new bounds and priority;
				// with a different host the old one is released first.
				if (holder != null) {
					if (host == holder.host) {
						holder.update(bounds, level);
						return;
					}
					holder.release();
					holders.remove(view);
				}

				ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(bounds, view, level);
				host.setTouchDelegate(touchDelegate);

				holder = new TouchDelegateHolder(view, host, touchDelegate);
				holders.put(view, holder);
			}
		});
	}

	/**
	 * Maps a drawing position to the child index that sortChildren stored in zIndex; positions
	 * past either size fall back to the last child.
	 */
	private int resolveChildIndex(int childCount, int position) {
		if (sortedChildren.isEmpty()) {
			return position;
		}

		if (position < childCount && position < sortedChildren.size()) {
			View child = sortedChildren.get(position);
			ZIndexLayout.ZIndexLayoutParams params = (ZIndexLayout.ZIndexLayoutParams) child.getLayoutParams();
			return params.zIndex;
		}
		return childCount - 1;
	}

	/**
	 * Walks up one level per call, shifting bounds by the view's left and top into the parent's
	 * coordinates; bounds is changed in place.
	 */
	static ViewGroup findClippingAncestor(View view, Rect bounds) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent instanceof ContainerMarker) {
			return parent;
		}

		if (parent == null) {
			return parent;
		}

		bounds.offset(view.getLeft(), view.getTop());
		// Example: a hit rect with left -20 in a view whose left is 30 becomes left 10 here, so
		// this parent is returned.
		if (bounds.left >= 0 && bounds.top >= 0) {
			return parent;
		}

		Rect rect = new Rect();
		rect.left = 0;
		rect.top = 0;
		rect.right = parent.getWidth();
		rect.bottom = parent.getHeight();

		boolean inside = rect.contains(bounds);
		boolean clipChildren = parent.getClipChildren();
		if (inside || clipChildren) {
			return parent;
		}
		return findClippingAncestor(parent, bounds);
	}

	/**
	 * Clearing first leaves the list empty while unlocked, which makes resolveChildIndex return
	 * positions unchanged.
	 */
	private void sortChildren() {
		sortedChildren.clear();
		if (!isOrderLocked()) {
			return;
		}
		int childCount = container.getChildCount();
		View child;
		for (int i = 0; i < childCount; i++) {
			child = container.getChildAt(i);
			ZIndexLayout.ZIndexLayoutParams params = (ZIndexLayout.ZIndexLayoutParams) child.getLayoutParams();
			// Records each child's index before sorting. Example: layout-node z-indices 5, 0, 2
			// for children 0, 1, 2 sort to children 1, 2, 0, so drawing position 0 draws child 1.
			params.zIndex = i;
			sortedChildren.add(child);
		}
		Collections.sort(sortedChildren, COMPARATOR);
	}

	private void updateTouchDelegates() {
		if (!isTouchLocked()) {
			return;
		}
		View child;
		LayoutNode node;
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			child = container.getChildAt(i);
			node = ContainerLayout.ensureLayoutParams(child);
			final int level = node.getPositionType();
			// The child's z-index becomes the delegate's priority in TouchDelegateGroup.
			if (level > 1) {
				updateTouchDelegate(child, false, node.getZIndex());
			}
		}
	}

	final int getChildDrawingIndex(int childCount, int orderIndex) {
		if (!isOrderLocked()) {
			return orderIndex;
		}
		return resolveChildIndex(childCount, orderIndex);
	}

	final void refresh() {
		sortChildren();
		updateTouchDelegates();
	}

	final void lockOrder(View view) {
		++orderLockCount;
	}

	final void unlockOrder(View view) {
		--orderLockCount;
		// Dropping the view keeps a removed child out of the sorted list until the next refresh.
		sortedChildren.remove(view);
	}

	final boolean isOrderLocked() {
		return orderLockCount > 0;
	}

	final void lockTouch(View view) {
		++touchLockCount;
	}

	final boolean isTouchLocked() {
		return touchLockCount > 0;
	}

	final void unlockTouch(View view) {
		--touchLockCount;
		updateTouchDelegate(view, true, 0);
	}

	private static class ChildOrderComparator implements Comparator {
		/**
		 * Ascending z-index, so higher values draw later and appear on top; Collections.sort is
		 * stable, so equal values keep child order.
		 */
		public int compareOrder(View v1, View v2) {
			LayoutNode l1 = ContainerLayout.ensureLayoutParams(v1);
			LayoutNode l2 = ContainerLayout.ensureLayoutParams(v2);
			int zIndex1 = l1.getZIndex();
			int zIndex2 = l2.getZIndex();
			return zIndex1 - zIndex2;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareOrder((View) o1, (View) o2);
		}
	}

	class TouchDelegateHolder {

		final ExpandedTouchDelegate delegate;
		final ViewGroup host;
		final View view;

		TouchDelegateHolder(View view, ViewGroup host, ExpandedTouchDelegate delegate) {
			this.view = view;
			this.delegate = delegate;
			this.host = host;
		}

		/**
		 * The disabled delegate is handed back to the host; a ContainerLayout host passes it to
		 * TouchDelegateGroup.addDelegate, which removes it.
		 */
		final void release() {
			delegate.setDisabled(true);
			host.setTouchDelegate(delegate);
		}

		final void update(Rect bounds, int level) {
			delegate.updateBounds(bounds, level);
		}
	}
}
