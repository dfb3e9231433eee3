/*
 * Stand-in for a renamed copy of an outside library: the support library's SwipeRefreshLayout,
 * kept in the app's package as ProgressView. Written here from its callers with only the members
 * they call: a container whose content, pulled down from its top past a threshold, starts a
 * refresh that a spinning arc shows until setRefreshing(false).
 */
package com.evdavex.core.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ProgressView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Spinner spinner;
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public ProgressView(Context context) {
        super(context);
        threshold = dp(64);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new Spinner(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(dp(40), dp(40), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemes(int... colors) {
        spinner.colors = colors.length > 0 ? colors : new int[] {Color.BLACK};
    }

    public void setProgressBackgroundColor(int color) {
        spinner.background.setColor(color);
        spinner.invalidate();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // The spinner appears or disappears at once in this stub, while SwipeRefreshLayout scales
        // it in and out with an animation; as there, a setRefreshing(true) call made by code does
        // not call the listener.
        showSpinner(refreshing ? threshold / 4f : 0f, refreshing);
    }

    private void showSpinner(float offset, boolean visible) {
        spinner.setTranslationY(offset);
        spinner.setVisibility(visible ? VISIBLE : GONE);
        spinner.bringToFront();
        spinner.invalidate();
    }

    private boolean canContentScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child except the spinner is checked in this stub, while SwipeRefreshLayout
            // checks only its target, the first child that is not its spinner.
            if (child != spinner && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canContentScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        // Only the y of the event's first pointer is used in this stub, while SwipeRefreshLayout
        // follows the active pointer id through multi-touch.
        float pulled = (ev.getY() - downY) / 2f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                showSpinner(Math.min(Math.max(pulled, 0f), threshold), pulled > 0);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= threshold) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    showSpinner(0f, false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                showSpinner(0f, false);
                return true;
            default:
                return true;
        }
    }

    /** A round badge with an arc that turns, in the scheme's colours one after another, while shown. */
    private final class Spinner extends View {
        final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF bounds = new RectF();
        int[] colors = {Color.BLACK};
        int frame;

        Spinner(Context context) {
            super(context);
            background.setColor(Color.WHITE);
            arc.setStyle(Paint.Style.STROKE);
            arc.setStrokeWidth(dp(3));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, background);
            float inset = r / 2f;
            bounds.set(getWidth() / 2f - inset, getHeight() / 2f - inset, getWidth() / 2f + inset, getHeight() / 2f + inset);
            arc.setColor(colors[(frame / 60) % colors.length]);
            canvas.drawArc(bounds, (frame * 6) % 360, 270, false, arc);
            if (refreshing) {
                frame++;
                postInvalidateOnAnimation();
            }
        }
    }
}
