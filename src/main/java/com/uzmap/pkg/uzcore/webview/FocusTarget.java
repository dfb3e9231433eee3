/*
 * Moves D-pad focus between FocusableView items and holds a tag with a rectangle used as a
 * fallback search origin. findNextFocus first asks the root view for the next focusable view in
 * the pressed direction. If that result is not a FocusableView, it jumps to forwardTarget when
 * current lies beyond it in that direction. When current is itself the forward target, it instead
 * searches from current's stored FocusTarget rectangle. The chosen view gets requestFocus before
 * it is returned; null means focus does not move.
 */
package com.uzmap.pkg.uzcore.webview;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.FocusableView;

public class FocusTarget {

	public String tag;

	public int left;

	public int top;

	public int right;

	public int bottom;

	public FocusTarget(String tag) {
		this.tag = tag;
	}

	public static FocusableView findNextFocus(FocusableView current, FocusableView forwardTarget, ViewGroup rootView, int focusDirection) {
		if (forwardTarget == null) {
			return null;
		}
		boolean shouldSkip = false;
		View nextView;
		int focusDir = -1;
		switch (focusDirection) {
		case KeyEvent.KEYCODE_DPAD_UP:
			focusDir = View.FOCUS_UP;
			// Example for UP: a current top edge of 300 and a forwardTarget top edge of 100 set
			// shouldSkip, so focus may jump upward to forwardTarget.
			shouldSkip = current.getEdge(Gravity.TOP) > forwardTarget
					.getEdge(Gravity.TOP);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			focusDir = View.FOCUS_DOWN;
			shouldSkip = current.getEdge(Gravity.BOTTOM) < forwardTarget
					.getEdge(Gravity.BOTTOM);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			focusDir = View.FOCUS_LEFT;
			shouldSkip = current.getEdge(Gravity.LEFT) > forwardTarget
					.getEdge(Gravity.LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			focusDir = View.FOCUS_RIGHT;
			shouldSkip = current.getEdge(Gravity.RIGHT) < forwardTarget
					.getEdge(Gravity.RIGHT);
			break;
		}
		nextView = rootView.focusSearch((View) current, focusDir);
		if (nextView != null && nextView instanceof FocusableView) {
			FocusableView v = (FocusableView) nextView;
			v.requestFocus();
			return v;
		}
		// shouldSkip matters only when forwardTarget is a different view; when they are the same,
		// the stored rectangle is used instead.
		if (forwardTarget != current) {
			if (shouldSkip) {
				forwardTarget.requestFocus();
				return forwardTarget;
			}
		} else {
			FocusTarget focusTarget = current.getFocusTarget();
			if (focusTarget != null) {
				Rect tmpRect = new Rect(focusTarget.left, focusTarget.top,
						focusTarget.right, focusTarget.bottom);
				nextView = FocusFinder.getInstance().findNextFocusFromRect(
						rootView, tmpRect, focusDir);
				if (nextView != null && nextView instanceof FocusableView) {
					FocusableView v = (FocusableView) nextView;
					v.requestFocus();
					return v;
				}
			}
		}
		return null;
	}

}
