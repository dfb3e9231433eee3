/*
 * A horizontal scroll view that hosts one ScrollContentView, forwards its scroll activity to a
 * ScrollEventEmitter and sends taps to a TapListener. Programmatic scrolls set a one-shot flag so
 * the next onScrollChanged is not reported as a user scroll. Overscroll callbacks are always
 * forwarded, so edge events still fire. Before each measure, percentage widths on the content's
 * direct children are resolved against the width offered by the parent. The content view must be
 * set before the first measure, while the emitter and tap listener may stay null.
 */
package com.dorrobex.scroll;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import com.dorrobex.style.StyleResolver;
import com.dorrobex.third.yoga.YogaNode;
import com.dorrobex.third.yoga.YogaUnit;
import com.dorrobex.third.yoga.YogaValue;

import java.lang.reflect.Field;

class ScrollHorizontalView extends HorizontalScrollView implements ScrollViewApi
{ 
	/**
	 * Assigned from the view configuration in the constructor.
	 */
	private static int touchSlop;
	private static int tapTimeout = ViewConfiguration.getJumpTapTimeout();
	private ScrollContentView contentView;

	/**
	 * touchEnabled starts true. When false, touches are consumed without scrolling.
	 */
	private boolean pagingEnabled, touchEnabled = true;
	private boolean scrollSuppressed, scrollBarVisible;
	private ScrollEventEmitter scrollEmitter;
	private TapListener tapListener;
	
	private float downX;
	private float downY;
	private long downTime;
	
    public ScrollHorizontalView(Context context) {
        super(context, null, android.R.attr.horizontalScrollViewStyle);
        // Each new instance overwrites the shared static slop with the value for its own context.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFillViewport(true);
        setClipToPadding(false);
        enableNestedScroll(true);
        
        setHorizontalScrollBarEnabled(true);
        setScrollBarSize(StyleResolver.pxToDpInt(4));
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);
    }
    
	/**
	 * On down, records the raw position and time. On up, a press that stayed within slop and
	 * timeout is reported as a tap. Other actions, including cancel, are ignored.
	 */
	private void handleTouch(MotionEvent e){
		final int action = e.getAction();
		float x = e.getRawX();
		float y = e.getRawY();
		
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			downTime = SystemClock.elapsedRealtime();
		} else if (action == MotionEvent.ACTION_UP) {
			if (isTap(x, y))notifyTap();
		}
	}

	private final boolean isTap(float x, float y){
		long duration = SystemClock.elapsedRealtime() - downTime;
		float disX = Math.abs(x - downX);
		float disY = Math.abs(y - downY);
		// Example: with a slop of 16, moving 10 across and 5 down still counts as a tap if the up
		// arrives within tapTimeout. Moving 20 across does not.
		return duration <= tapTimeout && disX <= touchSlop && disY <= touchSlop;
	}
	
	
	private EdgeEffect edgeEffect;
	/**
	 * Does nothing below Lollipop, and uses the public API from Q on. In between, one EdgeEffect
	 * replaces both platform glow fields through reflection and is cached, so later calls only
	 * recolor it. Any failure is swallowed and the color is not applied.
	 */
	private void applyEdgeColor(int color) {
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
			Field edgeGlowLeft = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft"); // 左侧阴影;
			Field edgeGlowRight = HorizontalScrollView.class.getDeclaredField("mEdgeGlowRight");// 右侧阴影;
			
			edgeGlowLeft.setAccessible(true);
			edgeGlowRight.setAccessible(true);

			edgeEffect = new EdgeEffect(getContext());
			edgeEffect.setColor(color);
			edgeGlowLeft.set(this, edgeEffect);
			edgeGlowRight.set(this, edgeEffect);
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
	public void animateScrollTo(int scrollX, int scrollY) {
		// Marks the move as programmatic. The flag hides only the next onScrollChanged report.
		this.scrollSuppressed = true;
		super.smoothScrollTo(scrollX, scrollY);
	}

	@Override
	public void setTapListener(TapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public void setContentView(ScrollContentView contentView) {
		// HorizontalScrollView accepts a single direct child, so the old content is removed first.
		if (null != this.contentView){
            super.removeView(this.contentView);
        }
		this.contentView = contentView;
		// With fillViewport the content is at least as wide as the viewport.
		super.addView(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
		return isHorizontalScrollBarEnabled();
	}

	@Override
	public int getContentSize() {
		// Right edge of the content in this view's coordinates, which the emitter uses as the
		// total scrollable length.
		return this.contentView.getRight();
	}

    @Override
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean scrollToEdge(int direction) {
        // Goes through the fullScroll override, so the jump is not reported as a scroll event.
        return fullScroll(direction);
    }

    @Override
    public int getScrollOffset() {
        return super.getScrollX();
    }

    @Override
    public void setScrollAnimated(boolean animated) {
        setSmoothScrollingEnabled(animated);
    }

    @Override
    public boolean canScrollTo(int direction) {
        return this.canScrollHorizontally(direction);
    }

	protected void notifyTap() {
		if (tapListener != null)tapListener.onTap();
	}

	@Override
	public void setScrollBarVisible(boolean visible) {
        this.scrollBarVisible = visible;
        setHorizontalScrollBarEnabled(visible);
	}
	
	public final void enableNestedScroll(boolean enabled) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			super.setNestedScrollingEnabled(true);
		}
	}
	
	@Override
	public boolean fullScroll(int direction) {
		this.scrollSuppressed = true;
		return super.fullScroll(direction);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Resolves percentage width, minWidth and maxWidth on each direct child against the width
		// from the measure spec, so 50% of 1080 becomes 540. The node then holds that fixed value
		// instead of the percentage. Fails if no content view has been set.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		YogaNode rootNode = contentView.getYogaNode();
		int count = rootNode.getChildCount();
		for (int i = 0; i < count; i++) {
			YogaNode childNode = rootNode.getChildAt(i);
			YogaValue _width = childNode.getWidth();
			if (_width != null && YogaUnit.PERCENT == _width.unit) {
				childNode.setWidth(_width.value / 100 * width);
			}
			YogaValue _minWidth = childNode.getMinWidth();
			if (_minWidth != null && YogaUnit.PERCENT == _minWidth.unit) {
				childNode.setMinWidth(_minWidth.value / 100 * width);
			}
			YogaValue _maxWidth = childNode.getMaxWidth();
			if (_maxWidth != null && YogaUnit.PERCENT == _maxWidth.unit) {
				childNode.setMaxWidth(_maxWidth.value / 100 * width);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// Forwarded even after programmatic scrolls, because suppression applies only to
		// onScrollChanged.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (null != this.scrollEmitter){
            this.scrollEmitter.handleOverScroll(scrollX, scrollY, clampedX, clampedY);
        }
	}


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY){
    	super.onScrollChanged(x, y, oldX, oldY);
    	// The flag is cleared after each callback, so it hides at most one report.
    	if (!this.scrollSuppressed && null != this.scrollEmitter){
            this.scrollEmitter.handleScrollChanged(x, y, oldX, oldY);
        }
    	this.scrollSuppressed = false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Tap tracking runs before the enabled check, so taps are still reported while scrolling
        // is disabled. Returning true then consumes the event, so the base class never scrolls.
        handleTouch(event);
        
        if (!this.touchEnabled)return true;
		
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
	public void setOverScrollMode(int overScrollMode) {
		super.setOverScrollMode(overScrollMode);
	}
	
}
