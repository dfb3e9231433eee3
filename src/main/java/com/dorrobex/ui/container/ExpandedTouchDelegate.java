/*
 * Forwards a press to a target view that may lie outside the view receiving the touches,
 * converting the event into the target's coordinates. ChildOrderManager creates one per child,
 * updates its bounds and priority, and disables it on release.
 */
package com.dorrobex.ui.container;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Forwards touches that start inside bounds to the target view; the priority orders delegates
 * in TouchDelegateGroup.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

	private Rect bounds;
	private boolean pressed;
	private View targetView;
	private int priority;
	private boolean disabled;

	public ExpandedTouchDelegate(Rect bounds, View delegateView, int priority) {
		super(bounds, delegateView);
		this.bounds = bounds;
		this.targetView = delegateView;
		this.priority = priority;
	}

	final void updateBounds(Rect bounds, int priority) {
		this.bounds = bounds;
		this.priority = priority;
	}

	final void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	final boolean isDisabled() {
		return disabled;
	}

	final int getPriority() {
		return priority;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hidden or gone targets get nothing, and pressed is left as it is.
		if (targetView.getVisibility() != View.VISIBLE) {
			return false;
		}

		final int x = (int) event.getX();
		final int y = (int) event.getY();

		final int action = event.getAction();
		boolean sendToDelegate = false;
		// Only a DOWN inside bounds starts a press; MOVE, UP and CANCEL are forwarded only while
		// pressed.
		switch (action) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				sendToDelegate = pressed;
				break;

			case MotionEvent.ACTION_DOWN:
				if (bounds.contains(x, y)) {
					pressed = true;
					sendToDelegate = true;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				sendToDelegate = pressed;
				pressed = false;
				break;
		}

		boolean hit = false;
		if (sendToDelegate) {
			View delegateView = targetView;
			// Example: bounds at left 100, top 50 and a touch at (130, 70) reach the target as
			// (30, 20), then the inverse of its transform matrix is applied; the event object
			// itself is changed.
			event.offsetLocation(-bounds.left, -bounds.top);
			if (delegateView.getMatrix() != null) {
				Matrix inverse = new Matrix();
				if (delegateView.getMatrix().invert(inverse)) {
					event.transform(inverse);
				}
			}
			hit = delegateView.dispatchTouchEvent(event);
		}

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pressed = false;
		}

		return hit;
	}
}
