/*
 * A black, clickable overlay that consumes every touch so views beneath it receive none. dismiss
 * notifies the registered listener at most once, because it clears the listener after calling it.
 * The layout does not remove itself from its parent.
 */
package com.uzmap.pkg.uzcore.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchBlockingLayout extends FrameLayout {
	public TouchBlockingLayout(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private DismissListener listener;

	public void dismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
		listener = null;
	}

	public void setListener(DismissListener listener) {
		this.listener = listener;
	}

	public static interface DismissListener {
		public void onDismiss();
	}
}
