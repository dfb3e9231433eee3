/*
 * A ListViewBase subclass that its constructor sets up for content drawn into the padding, a thin
 * overlay scrollbar and nested scrolling. It adds a switch that swallows touches, and a click
 * listener served by a TouchGestureHelper that watches intercepted events. A cached
 * nested-scrolling flag skips repeat calls, and header and footer views are removed through the
 * list adapter.
 */
package com.dorrobex.listview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.style.StyleResolver;
import com.dorrobex.flex.widget.list.ListViewBase;

class CustomListView extends ListViewBase {
    private TouchGestureHelper clickInterceptor;
    private boolean nestedScrollEnabled;
    private boolean touchEnabled = true;


    public CustomListView(Context context) {
        super(context, null, android.R.attr.listViewStyle);
        this.setClipToPadding(false);
        this.setItemsClipped(true);
        this.setVerticalScrollBarEnabled(true);
        this.setScrollBarSize(StyleResolver.pxToDpInt(4));
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.setNestedScrollingEnabled(true);
        this.setVerticalFadingEdgeEnabled(false);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
    }

    public void setOverScrollSafe(int mode) {
        // Once overscroll is NEVER, this method cannot change it; only setOverScrollMode can.
        if (OVER_SCROLL_NEVER == this.getOverScrollMode()) {
            return;
        }
        super.applyOverScroll(mode);
    }

    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        // Nested scrolling is toggled to match the touch switch.
        this.setNestedScrollingEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is never handed to the base class, so clicks come only through the helper.
        // Null removes the helper.
        if (listener == null) {
            this.clickInterceptor = null;
            return;
        }
        this.clickInterceptor = new TouchGestureHelper(this, listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        TouchGestureHelper interceptor = this.clickInterceptor;
        if (interceptor != null) {
            // The helper sees every event that reaches interception, but its result is ignored and
            // the base class still decides.
            interceptor.onTouch(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning true consumes the event without passing it to the base class, so the list
            // does not react to it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The cache starts false, so a first call with false returns here without reaching the
        // base class.
        if (this.nestedScrollEnabled == enabled) {
            return;
        }
        // On every API level the requested value is passed to the base class, and the cache keeps
        // the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setNestedScrollingEnabled(enabled);
        } else {
            super.setNestedScrollingEnabled(enabled);
        }
        this.nestedScrollEnabled = enabled;
    }

    @Override
    public void removeView(View view) {
        // Header and footer views are removed through the adapter, which must be a ListAdapter or
        // the cast throws.
        if (view instanceof ListHeaderView) {
            ((ListAdapter) this.getListAdapter()).removeHeader(view);
        } else if (view instanceof ListFooterView) {
            ((ListAdapter) this.getListAdapter()).removeFooter(view);
        } else {
            super.removeView(view);
        }

    }

}
