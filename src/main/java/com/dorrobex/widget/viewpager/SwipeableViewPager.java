/*
 * Extends the looping pager with a switch for touch swiping, a vertical fake-drag mode, and access
 * to a replacement scroller that sets scroll duration and interpolation. In fake-drag mode each
 * touch event's coordinates are transposed before the base pager sees them, so vertical finger
 * movement drives its horizontal paging. VerticalPageTransformer then draws the pages moving
 * vertically. The transposing handlers also track pointer movement to decide when the parent may
 * intercept touches. Outside that mode, touch handling is the base pager's own.
 */
package com.dorrobex.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.dorrobex.widget.viewpager.ScrollInterpolator.ScrollMode;
import com.evdavex.pager.PagerAdapter;
import com.evdavex.widget.support.pager.ViewPager;

public class SwipeableViewPager extends LoopViewPager {

    /**
     * Touch tracking values, all in transposed coordinates. Only the fake-drag handlers read or
     * write them.
     */
    private float lastY;
    private float downY;
    private float lastX;
    private float downX;

    /**
     * Set only by setupFakeDrag, so it stays 0 until fake dragging is first enabled. That is also
     * the only state in which the handlers that read it run.
     */
    private int touchSlop;

    private boolean fakeDragging;
    private boolean swipeEnabled = true;

    private int activePointerId = -1;

    private ViewPager.PageTransformer pageTransformer;

    private ViewPagerScroller scroller;

    public SwipeableViewPager(Context context) {
        this(context, null);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller();
        // Registered through LoopViewPager, so position arrives already converted by
        // toRealPosition. When a scroll settles at index 0 or at the adapter's last index with no
        // pixel offset, the parent may intercept again, so its own gestures can take over at the
        // ends.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                final boolean firstOrLast = position == 0 || position == getAdapter().getCount() - 1;
                if (firstOrLast && positionOffsetPixels == 0) {
                    requestDisallowIntercept(false);
                }
            }
        });
    }

    // Swaps the event's x and y, scaled to the view's width and height
    private MotionEvent swapAxes(MotionEvent event) {
        final float width = getWidth();
        final float height = getHeight();

        final float swappedX = (event.getY() / height) * width;
        final float swappedY = (event.getX() / width) * height;
        // Mutates the caller's event in place, and a second call restores it. With width 100 and
        // height 200, (30, 80) becomes (40, 60), then (30, 80) again.
        event.setLocation(swappedX, swappedY);

        return event;
    }

    private static ViewParent attachView(View view) {
        return view.getParent();
    }

    private void initScroller() {
        if (scroller == null) {
            // attachTo returns a scroller even when installing it in the pager fails, so after
            // construction this field is never null.
            scroller = ViewPagerScroller.attachTo(getContext(), this);
        }
    }

    private void setupFakeDrag() {
        // Runs each time fake dragging is switched on. Switching it off leaves the transformer,
        // the over-scroll mode and touchSlop in place.
        pageTransformer = new VerticalPageTransformer();
        setPageTransformer(true, pageTransformer);
        setOverScrollMode(OVER_SCROLL_NEVER);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * Receives transposed events, so x is the pager's paging axis and y is the cross axis.
     */
    private void handleInterceptTouch(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastY = downY = ev.getY();
                lastX = downX = ev.getX();
                activePointerId = ev.getPointerId(0);
                // Keeps the parent out from the first touch until the movement shows a direction.
                requestDisallowIntercept(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float y = ev.getY(pointerIndex);
                final float yDiff = y - lastY;
                final float absYDiff = Math.abs(yDiff);

                final float x = ev.getX(pointerIndex);
                final float xDiff = x - downX;
                final float absXDiff = Math.abs(xDiff);

                // The parent is let in when cross-axis travel since lastY passes the slop and is
                // more than twice the paging-axis travel since downX. With a slop of 8, travel of
                // 20 and 5 lets it in. Travel of 20 and 12 falls to the else branch, where 12 > 8
                // keeps the parent out.
                if (absYDiff > touchSlop && absYDiff * .5f > absXDiff) {
                    requestDisallowIntercept(false);
                    // Moves the reference to the slop boundary on the side of the movement instead
                    // of to the current y.
                    lastY = yDiff > 0f ? downY + touchSlop : downY - touchSlop;
                    lastX = x;
                    break;
                } else {
                    if (absXDiff > touchSlop) {
                        requestDisallowIntercept(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
        }
    }

    private void handleTouch(MotionEvent ev) {
        final int action = ev.getAction();
        // Down events that start at a screen edge are ignored here, as is any event when the
        // adapter is missing or empty. The base pager still receives these events in onTouchEvent.
        if (action == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return;
        }
        final PagerAdapter pagerAdapter = getAdapter();

        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastX = downX = ev.getX();
                lastY = downY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly pressed pointer becomes the tracked one, and lastY restarts from it so
                // its first move is not measured against another finger.
                final int index = ev.getActionIndex();
                final float y = ev.getY(index);
                lastY = y;
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final float y = ev.getY(activePointerIndex);
                final float yDiff = Math.abs(y - lastY);
                final float x = ev.getX(activePointerIndex);
                final float xDiff = Math.abs(x - lastX);
                // Here, cross-axis travel beyond the slop that also exceeds paging-axis travel
                // keeps the parent out. Both calls below reach the same parent through getParent.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    requestDisallowIntercept(true);
                    lastY = y - downY > 0f ? downY + touchSlop : downY - touchSlop;
                    lastX = x;
                    final ViewParent viewParent = getParent();
                    if (viewParent == null) {
                        break;
                    }
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                // handlePointerUp may have changed activePointerId, so lastY is read again from
                // whichever pointer is now tracked.
                lastY = ev.getY(ev.findPointerIndex(activePointerId));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
        }
    }

    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // Takes over the other of the first two pointers: index 1 if index 0 was lifted,
            // otherwise index 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    public void setScrollMode(ScrollMode scrollMode) {
        if (scroller != null) {
            scroller.setScrollMode(scrollMode);
        }
    }

    public void setFixedDuration(int duration) {
        if (scroller != null) {
            scroller.setFixedDuration(duration);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // In fake-drag mode the pager reports no horizontal scrolling, since its pages move
        // vertically. With looping on, this method and canScrollVertically both report true for
        // every direction.
        boolean value = isFakeDragging() ? false : super.canScrollHorizontally(direction);
        if (isInfiniteLoop()) {
            return true;
        }
        return value;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // During fake dragging, vertical ability is the base pager's horizontal ability, because
        // vertical swipes are fed to it as horizontal ones.
        boolean value = isFakeDragging() ? super.canScrollHorizontally(direction) : super.canScrollVertically(direction);
        if (isInfiniteLoop()) {
            return true;
        }
        return value;
    }

    public void setFakeDragging(boolean fakeDragging) {
        this.fakeDragging = fakeDragging;
        if (fakeDragging) {
            setupFakeDrag();
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isFakeDragging() {
        return fakeDragging;
    }

    public void setFixedSpeedEnabled(boolean enabled) {
        if (scroller != null) {
            scroller.setFixedSpeedEnabled(enabled);
        }
    }

    public boolean isNotFakeDragging() {
        return !isFakeDragging();
    }

    public final void checkFakeDrag() {
        isFakeDragging();
    }

    /**
     * Forwarded to the scroller, which clears the flag when its next scroll starts. It must be set
     * again before each scroll that should use the interacting mode or the fixed duration.
     */
    public final void setInteractingState(boolean state) {
        if (scroller != null) {
            scroller.setInteracting(state);
        }
    }

    protected final void requestDisallowIntercept(boolean disallow) {
        // Returns without effect when the view has no parent.
        final ViewParent viewParent = attachView(this);
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, both touch callbacks return false, so the pager neither intercepts nor
        // consumes touches and cannot be swiped.
        if (!swipeEnabled) {
            return false;
        }
        if (isNotFakeDragging()) {
            return super.onInterceptTouchEvent(event);
        }
        // The event is transposed, tracked, passed to the base pager, then transposed back so the
        // caller gets it with its original coordinates.
        final MotionEvent swappedEvent = swapAxes(event);
        handleInterceptTouch(swappedEvent);
        final boolean interceptTouchEvent = super.onInterceptTouchEvent(swappedEvent);
        swapAxes(swappedEvent);
        return interceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        if (isNotFakeDragging()) {
            return super.onTouchEvent(event);
        }

        final MotionEvent swappedEvent = swapAxes(event);
        handleTouch(swappedEvent);
        // handleTouch only tracks pointers and parent interception; the result returned is the
        // base pager's.
        final boolean touchEvent = super.onTouchEvent(swappedEvent);
        swapAxes(swappedEvent);

        return touchEvent;
    }

// ======================================================================================
// VerticalPageTransformer
// ======================================================================================

    private static final class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(final View view, final float position) {
            // Cancels the horizontal offset at which the base pager lays out the page and shifts
            // it vertically by the same fraction instead. At position 1, with width 400 and height
            // 800, the translation is -400 in x and 800 in y.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }

    }

}
