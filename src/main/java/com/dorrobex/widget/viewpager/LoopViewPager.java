/*
 * Maps between real item positions and the larger virtual index range of a LoopPagerAdapter so the
 * pager can wrap around. Callers pass and receive real positions through setCurrentItem and
 * getCurrentItem, while the base pager keeps virtual ones. One internal listener is added to the
 * base pager at construction. It forwards each event to the listeners registered here, converting
 * positions with toRealPosition first. A data set observer on the adapter calls refreshPosition,
 * which moves the pager near the middle of the virtual range when the real count changes.
 */
package com.dorrobex.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import com.evdavex.pager.PagerAdapter;
import com.evdavex.widget.support.pager.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

    /**
     * Real item count seen by the last refreshPosition that moved the pager. A value of 0 means no
     * move has happened yet, which selects the first-time branch there.
     */
    private int lastCount = 0;

    private boolean infiniteLoop;

    /**
     * Set only while the pager's adapter is a LoopPagerAdapter and null otherwise. While it is
     * null, positions pass through unconverted.
     */
    private LoopPagerAdapter adapter;

    /**
     * Created on the first add. While it is null, the internal listener skips dispatch. Duplicates
     * and null entries are kept, and null entries are skipped during dispatch.
     */
    private List<OnPageChangeListener> onPageListeners;

    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            refreshPosition();
        }

    };

    /**
     * Positions are converted once per event, before the loop, so every listener sees the same
     * real position. Scroll state carries no position and is passed on unchanged.
     */
    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageListeners != null) {
                int size = onPageListeners.size();
                for (int i = 0; i < size; i++) {
                    OnPageChangeListener listener = onPageListeners.get(i);

                    if (listener != null) {
                        listener.onPageScrollStateChanged(state);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageListeners != null) {
                position = toRealPosition(position);
                int size = onPageListeners.size();
                for (int i = 0; i < size; i++) {
                    OnPageChangeListener listener = onPageListeners.get(i);

                    if (listener != null) {
                        listener.onPageScrolled(position, positionOffset,
                                positionOffsetPixels);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (onPageListeners != null) {
                position = toRealPosition(position);
                int size = onPageListeners.size();
                for (int i = 0; i < size; i++) {
                    OnPageChangeListener listener = onPageListeners.get(i);

                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            }
        }

    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base method is called directly because the override below only stores listeners in
        // onPageListeners, which this listener reads from. Adding it through the override would
        // never register it with the pager.
        super.addOnPageChangeListener(internalPageListener);
    }

    private void refreshPosition() {
        // Nothing happens unless a LoopPagerAdapter is set and looping is on. Turning looping on
        // later does not move the pager by itself, because setInfiniteLoop does not call this.
        if ((adapter == null) || !isInfiniteLoop()) {
            return;
        }
        int count = adapter.getRealCount();
        if (count != lastCount) {
            int position;
            // When lastCount is 0, count cannot be 0 because the two differ, so the modulo below
            // never divides by zero. Example: a virtual count of 304 and 5 real items give 152,
            // minus 152 % 5 = 2, which is 150, a whole number of 5-item cycles from 0.
            if (lastCount == 0) {
                position = adapter.getCount() / 2;
                int remainder = position % count;
                position -= remainder;
            } else {
                // Keeps the offset within the old cycle: a virtual count of 304, current virtual
                // item 153 and an old count of 5 give 152 + 3 = 155.
                position = adapter.getCount() / 2 + super.getCurrentItem() % lastCount;
            }
            // The base setter is used because the value is already virtual, and the override would
            // convert it a second time.
            super.setCurrentItem(position, false);
            lastCount = count;
        }
    }

    @Override
    public final void setAdapter(final PagerAdapter adapter) {
        if (adapter instanceof LoopPagerAdapter) {
            if (this.adapter != null) {
                this.adapter.unregisterObserver(dataSetObserver);
            }
            this.adapter = (LoopPagerAdapter) adapter;
            if (this.adapter != null) {
                // Only a true flag is pushed to a new adapter. When looping is off, the adapter
                // keeps its own setting.
                if (isInfiniteLoop()) {
                    this.adapter.setInfiniteLoop(isInfiniteLoop());
                }
                // The observer is registered before super.setAdapter, and refreshPosition runs
                // after it, so recentering targets the new adapter's range.
                this.adapter.registerObserver(dataSetObserver);
            }
            super.setAdapter(adapter);
            refreshPosition();
        } else {
            // Dropping the reference makes toRealPosition and toVirtualPosition pass positions
            // through unchanged for a plain adapter.
            if (this.adapter != null) {
                this.adapter.unregisterObserver(dataSetObserver);
                this.adapter = null;
            }
            super.setAdapter(adapter);
        }
    }

    @Override
    public final void addOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageListeners == null) {
            onPageListeners = new ArrayList<>();
        }

        // The base method is not called: listeners are reached only through internalPageListener,
        // which converts positions to real ones first.
        onPageListeners.add(listener);
    }

    @Override
    public final void setCurrentItem(int item) {
        super.setCurrentItem(toVirtualPosition(item));
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toVirtualPosition(item), smoothScroll);
    }

    @Override
    public final void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (onPageListeners != null) {
            onPageListeners.remove(listener);
        }
    }

    public final void moveToNextItem() {
        // Works on virtual positions and needs an adapter to be set. Past the last virtual index
        // it wraps to 0, so a count of 10 and current item 9 give 0. With 0 or 1 pages nothing
        // happens.
        int count = getAdapter().getCount();
        if (count <= 1) {
            return;
        }
        int position = super.getCurrentItem() + 1;
        super.setCurrentItem(position >= count ? 0 : position);
    }

    @Override
    public final int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    public final int toRealPosition(int position) {
        return adapter != null ? adapter.getRealPosition(position) : position;
    }

    /**
     * Returns the virtual index reached by moving from the current item by the difference in real
     * positions, so the pager stays in its current cycle. The step keeps the sign of the plain
     * difference rather than taking the shorter way round. With 5 real items and current virtual
     * 152 reported as real 2, target 4 gives step 2 and 154, and target 0 gives -2 and 150. A
     * target exactly 5 above the current real item gives step 0.
     */
    public int toVirtualPosition(int position) {
        if ((adapter == null) || !isInfiniteLoop()) {
            return position;
        }
        int count = adapter.getRealCount();
        if (count <= 0) {
            return position;
        }
        int currentItem = super.getCurrentItem();
        int currentRealItem = toRealPosition(currentItem);
        int step = position > currentRealItem ? (position - currentRealItem) % count : -((currentRealItem - position) % count);
        int offscreenPageLimit = super.getOffscreenPageLimit();
        // When a move is farther than the offscreen limit, the limit is raised to the real count
        // so the base pager keeps every page between start and target. It is not lowered
        // afterwards.
        if ((Math.abs(step) > offscreenPageLimit) && (offscreenPageLimit != count)) {
            setOffscreenPageLimit(count);
        }
        return currentItem + step;
    }

    public final boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    public final void setInfiniteLoop(boolean isInfiniteLoop) {
        // Only a change is forwarded to the adapter, and setAdapter forwards the flag separately
        // when a new adapter arrives. The current item is not recentered here.
        if (this.infiniteLoop != isInfiniteLoop) {
            this.infiniteLoop = isInfiniteLoop;
            if (adapter != null) {
                this.adapter.setInfiniteLoop(isInfiniteLoop);
            }
        }
    }

}
