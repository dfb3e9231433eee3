/*
 * A pager that adds autoplay, a swipe lock and forwarding of data and view changes to its
 * SwiperAdapter, which must be set through setAdapter before any of those calls. Its own listener
 * records the scroll state for isScrolling and isFinished. The autoplay handler is created lazily
 * on the first enable, and touches pause it while a finger is down.
 */
package com.dorrobex.swiper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.component.ChildAttacher;
import com.dorrobex.listview.ItemClickCallback;
import com.dorrobex.widget.viewpager.ScrollController;
import com.dorrobex.widget.viewpager.ScrollInterpolator;
import com.dorrobex.widget.viewpager.SwipeableViewPager;
import com.evdavex.widget.support.pager.ViewPager;

import java.util.List;

class SwiperContainer extends SwipeableViewPager implements ScrollController, ChildAttacher {
    private int autoPlayInterval;
    private AutoPlayHandler autoPlayHandler;
    final ModuleContext app;
    private SwiperAdapter swiperAdapter;
    private boolean scrollLocked;
    /**
     * Latest pager scroll state; 0 means not scrolling.
     */
    private int scrollState;

    public SwiperContainer(Context context, ModuleContext host) {
        super(context);
        this.app = host;
        this.setNestedScrollingEnabled(false);
        this.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                SwiperContainer.this.scrollState = state;
            }
        });
    }

    /**
     * A vertical swiper pages through the axis-swapping fake drag.
     */
    public final boolean isVertical() {
        return this.isFakeDragging();
    }

    /**
     * Neighbouring pages show in the padding (previous and next margins) when the pages are not
     * clipped to it.
     */
    public final void setMultiPageEnabled(boolean enable) {
        this.setClipToPadding(!enable);
    }

    public final boolean isScrollLocked() {
        return this.scrollLocked;
    }

    @Override
    public boolean isScrolling() {
        return this.scrollState != 0;
    }

    @Override
    public boolean isFinished() {
        return this.scrollState == 0;
    }

    /**
     * Ends a page move at once on the page it was heading for.
     */
    @Override
    public void stop() {
        this.setCurrentItem(this.getCurrentItem(), false);
    }

    /**
     * A speed of 2 halves the default 500 ms page move.
     */
    @Override
    public void setScrollSpeed(float speed) {
        // A speed of 0 or below is ignored.
        if (speed > 0) {
            this.setFixedDuration(Math.round(500 / speed));
        }
    }

    private void pauseAutoPlay() {
        if (this.autoPlayHandler != null) {
            this.autoPlayHandler.cancel();
        }
    }

    private void resumeAutoPlay() {
        if (this.autoPlayHandler != null) {
            this.autoPlayHandler.resume();
        }
    }

    /**
     * Built on the first enable and given any interval set earlier; an interval of 0 or less
     * leaves the handler's 5000 ms default.
     */
    private void ensureAutoPlayHandler() {
        if (this.autoPlayHandler == null) {
            this.autoPlayHandler = new AutoPlayHandler(this);
            if (this.autoPlayInterval > 0) {
                this.autoPlayHandler.setIntervalMs(this.autoPlayInterval);
            }
        }
    }

    @Override
    public int refreshPosition() { return this.getItemCount(); }

    /**
     * Stored so a handler created later still gets it, and forwarded now if one exists; the
     * pending tick keeps its delay and the new interval applies from the next post.
     */
    public final void setAutoPlayInterval(int interval) {
        this.autoPlayInterval = interval;
        if (this.autoPlayHandler != null) {
            this.autoPlayHandler.setIntervalMs(interval);
        }
    }

    public final void removeItemView(SwiperItemView view) {

        this.swiperAdapter.removeView(view);
    }

    public final SwiperAdapter getAdapter() {
        return swiperAdapter;
    }

    /**
     * Fixed-speed scrolling follows the autoplay flag. Disabling before any enable does nothing
     * more, because no handler exists yet.
     */
    public final void setAutoPlay(boolean enabled) {
        this.setFixedSpeedEnabled(enabled);
        if (enabled) {
            this.ensureAutoPlayHandler();
        }

        if (this.autoPlayHandler != null) {
            this.autoPlayHandler.setRunning(enabled);
        }
    }

    /**
     * Cancels the pending tick but leaves the running flag set, so a later touch release resumes
     * autoplay.
     */
    public final void stopAutoPlay() {
        if (this.autoPlayHandler != null) {
            this.autoPlayHandler.cancel();
        }
    }

    public final void setVertical(boolean vertical) {
        this.setFakeDragging(vertical);
    }

    /**
     * The lock flag also turns off the swiper's loop padding through canLoop.
     */
    public final void enableSwipe(boolean enable) {
        this.scrollLocked = !enable;
        this.setSwipeEnabled(enable);
    }

    /**
     * The adapter learns the target first, so the selection callback that follows raises no change
     * event.
     */
    public final void selectItem(int position, boolean smoothScroll) {
        this.swiperAdapter.setCurrentPosition(position);
        this.setCurrentItem(position, smoothScroll);
    }

    @Override
    public int getItemCount() {
        return this.swiperAdapter.getItemCount();
    }

    public final void setData(List items) {
        this.swiperAdapter.setData(items);
        this.checkFakeDrag();
    }

    public final void setListener(ItemClickCallback listener) {
        this.swiperAdapter.setListener(listener);
    }

    public final void addItemView(SwiperItemView view) {
        this.swiperAdapter.addView(view);
    }

    public final void addData(int position, List data) {
        this.swiperAdapter.addData(position, data);
    }

    public final void removeRange(int position, int count) {
        this.swiperAdapter.removeRange(position, count);
    }

    public final void setAdapter(SwiperAdapter adapter) {
        this.swiperAdapter = adapter;
        super.setAdapter(adapter);
    }

    public final void setAdapterFromName(ModuleContext appCtxt, String adapterName) {
        this.setScrollMode(ScrollInterpolator.forName(adapterName));
    }

    public final void setTransitionEnabled(boolean enabled) {
        if (this.swiperAdapter != null) {
            this.swiperAdapter.setTransitionEnabled(enabled);
        }
    }

    @Override
    public final void setFixedDuration(int duration) {
        super.setFixedDuration(duration);
    }

    /**
     * Called with true on each autoplay tick; sets the interaction state before advancing one
     * page.
     */
    @Override
    public final void scrollToNext(boolean interacting) {
        this.setInteractingState(interacting);
        this.moveToNextItem();
    }

    /**
     * A SwiperItemView passed here is removed from the pages; any other view is ignored.
     */
    @Override
    public void attachView(View view) {
        if (view instanceof SwiperItemView) {
            this.removeItemView((SwiperItemView) view);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch down pauses autoplay; up or cancel resumes it, so a held finger never races a
        // tick.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pauseAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.resumeAutoPlay();
        }

        return super.dispatchTouchEvent(ev);
    }
}
