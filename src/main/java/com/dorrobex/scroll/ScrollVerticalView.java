/*
 * A vertical scroll view built like the horizontal one, plus a NestedScrollHelper that receives
 * draw, layout, touch, scroll, clip and content child add or remove callbacks. Programmatic
 * scrolls set a one-shot flag so the next onScrollChanged is not reported to the
 * ScrollEventEmitter, while overscroll callbacks drive the edge events. fullScroll also raises an
 * edge event itself when it cannot move. Percentage heights on the content's direct children are
 * resolved against the measure-spec height before each measure, so the content view must be set
 * first.
 */
package com.dorrobex.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import com.dorrobex.style.StyleResolver;
import com.dorrobex.widget.sticky.NestedScrollHelper;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

import java.lang.reflect.Field;

public class ScrollVerticalView extends ScrollView implements ScrollViewApi {
    private static int touchSlop;
    private static int tapTimeout = ViewConfiguration.getJumpTapTimeout();

    
    private ScrollContentView contentView;
    /**
     * scrollSuppressed is the one-shot flag set by programmatic scrolls and cleared in
     * onScrollChanged. touchEnabled starts true.
     */
    private boolean scrollSuppressed, pagingEnabled, touchEnabled = true;
    private boolean scrollBarVisible = false;
    private ScrollEventEmitter scrollEmitter;
    private TapListener tapListener;

    private float downX;
    private float downY;
    private long downTime;

    private NestedScrollHelper nestedHelper;

    public ScrollVerticalView(Context context) {
        super(context, null, android.R.attr.scrollViewStyle);
        // Must be created before the setClipToPadding call below, because this class's override of
        // that method forwards to the helper.
        this.nestedHelper = new NestedScrollHelper(this);
        setFillViewport(true);
        setClipToPadding(false);
        enableNestedScroll(true);

        //define the default scroll bar style:
        setVerticalScrollBarEnabled(true);
        setScrollBarSize(StyleResolver.pxToDpInt(4));
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalFadingEdgeEnabled(false);

        // A third of the platform slop, so a tap here tolerates less movement than in the
        // horizontal view. For example, a scaled slop of 24 gives 8.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 3;
    }

    /**
     * Down records the raw position and time, and up checks them through isTap. Other actions,
     * including cancel, are ignored.
     */
    private final void handleTouch(MotionEvent e) {
        final int action = e.getAction();
        float y = e.getRawY();
        float x = e.getRawX();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            downTime = SystemClock.elapsedRealtime();
        } else if (action == MotionEvent.ACTION_UP) {
            if (isTap(x, y))notifyTap();
        }
    }

    private final boolean isTap(float x, float y) {
        long duration = SystemClock.elapsedRealtime() - downTime;
        float disX = Math.abs(x - downX);
        float disY = Math.abs(y - downY);
        // Both axes must stay within the reduced slop, and the press must end within the jump-tap
        // timeout.
        return duration <= tapTimeout && disX <= touchSlop && disY <= touchSlop;
    }


    private EdgeEffect edgeEffect;
    /**
     * Does nothing below Lollipop, and uses the public API from Q on. In between, a single
     * EdgeEffect is placed into both top and bottom glow fields through reflection and cached, so
     * later calls only change its color. Exceptions are swallowed and leave the previous color.
     */
    private void applyEdgeColor(int color){
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setEdgeEffectColor(color);
                return;
            }
            if (null != edgeEffect) {
                edgeEffect.setColor(color);
                return;
            }
            Field edgeGlowTop = ScrollView.class.getDeclaredField("mEdgeGlowTop"); //顶部阴影;
            Field edgeGlowBottom = ScrollView.class.getDeclaredField("mEdgeGlowBottom");// 底部阴影;

            edgeGlowTop.setAccessible(true);
            edgeGlowBottom.setAccessible(true);

            edgeEffect = new EdgeEffect(getContext());
            edgeEffect.setColor(color);
            edgeGlowTop.set(this, edgeEffect);
            edgeGlowBottom.set(this, edgeEffect);
        } catch (Exception e) {
        }
    }

    @Override
    public void setEdgeGlowColor(int color) {
        // With overscroll disabled the color is not applied at all.
        if (OVER_SCROLL_NEVER == getOverScrollMode()) {
            return;
        }
        applyEdgeColor(color);
    }


    @Override
    public void animateScrollTo(int x, int y) {
        // Marks the move as programmatic. Only the next onScrollChanged report is hidden.
        this.scrollSuppressed = true;
        super.smoothScrollTo(x, y);
    }

    @Override
    public void setTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public void setContentView(ScrollContentView view) {
        // ScrollView accepts a single direct child, so the old content is removed first.
        if (null != this.contentView){
            super.removeView(this.contentView);
        }
        this.contentView = view;
        super.addView(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Children added to or removed from the content, not from this view, are reported to the
        // helper.
        this.contentView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                nestedHelper.onChildAdded(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                nestedHelper.onChildRemoved(child);
            }
        });
    }

    @Override
    public void setScrollCallback(ScrollEventEmitter callback) {
        this.scrollEmitter = callback;
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean isScrollBarVisible() {
        return isVerticalScrollBarEnabled();
    }

    @Override
    public int getContentSize() {
        // Bottom edge of the content, which the emitter uses as the total scrollable length along
        // y.
        return this.contentView.getBottom();
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean scrollToEdge(int direction) {
        return fullScroll(direction);
    }

    @Override
    public int getScrollOffset() {
        return super.getScrollY();
    }

    @Override
    public void setScrollAnimated(boolean animated) {
        setSmoothScrollingEnabled(animated);
    }

    @Override
    public boolean canScrollTo(int direction) {
        return this.canScrollVertically(direction);
    }

    protected void notifyTap() {
        if (tapListener != null)tapListener.onTap();
    }

    @Override
    public void setScrollBarVisible(boolean visible) {
        this.scrollBarVisible = visible;
        setVerticalScrollBarEnabled(visible);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.nestedHelper.onDispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the helper here, before interception and regardless of touchEnabled.
        this.nestedHelper.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final void enableNestedScroll(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public boolean fullScroll(int direction) {
        // Set before moving, so the jump is not reported as a scroll event.
        this.scrollSuppressed = true;

        boolean moved = super.fullScroll(direction);
        // When super reports no move, the edge event is raised here. Any direction other than
        // FOCUS_UP counts as the lower edge. The emitter's enable flags and shared 200 ms throttle
        // still apply.
        if (!moved && scrollEmitter != null) {
            if (direction == FOCUS_UP){
                scrollEmitter.emitScrollToUpper();
            }else{
                scrollEmitter.emitScrollToLower();
            }
        }
        return moved;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after super, so the helper sees the freshly laid-out bounds.
        this.nestedHelper.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a child with height 25% under a 2000 measure-spec height is set to 500 before
        // super measures it, and the node keeps that fixed value afterward. minHeight and
        // maxHeight are handled the same way.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        YogaNode rootNode = contentView.getYogaNode();

        int count = rootNode.getChildCount();
        for (int i = 0; i < count; i++) {
            YogaNode childNode = rootNode.getChildAt(i);
            YogaValue _height = childNode.getHeight();
            if (_height != null && YogaUnit.PERCENT == _height.unit) {
                childNode.setHeight(_height.value / 100 * height);
            }
            YogaValue _minHeight = childNode.getMinHeight();
            if (_minHeight != null && YogaUnit.PERCENT == _minHeight.unit) {
                childNode.setMinHeight(_minHeight.value / 100 * height);
            }
            YogaValue _maxHeight = childNode.getMaxHeight();
            if (_maxHeight != null && YogaUnit.PERCENT == _maxHeight.unit) {
                childNode.setMaxHeight(_maxHeight.value / 100 * height);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (null != this.scrollEmitter){
            this.scrollEmitter.handleOverScroll(scrollX, scrollY, clampedX, clampedY);
        }
    }



    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // The helper sees every offset change, including programmatic ones that are kept from the
        // emitter.
        this.nestedHelper.onScrollChanged(x, y, oldX, oldY);
        if (!this.scrollSuppressed && null != this.scrollEmitter){
            this.scrollEmitter.handleScrollChanged(x, y, oldX, oldY);
        }
        scrollSuppressed = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        // The helper only gets touches while scrolling is enabled. When disabled, touches are
        // consumed after tap tracking.
        if (!touchEnabled)return true;
        this.nestedHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Marks this jump as programmatic, so the resulting onScrollChanged is not sent to
        // scripts.
        this.scrollSuppressed = true;
        super.scrollTo(x, y);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        // Keeps the helper's clipping in step with the view's own setting.
        super.setClipToPadding(clipToPadding);
        this.nestedHelper.setClipToPadding(clipToPadding);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }
}
