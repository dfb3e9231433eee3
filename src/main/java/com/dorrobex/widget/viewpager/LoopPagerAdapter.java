package com.dorrobex.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import com.evdavex.pager.PagerAdapter;

/**
 * Pager adapter over a list of real items. With the infinite loop on it reports a large virtual
 * count, and every virtual position maps to the real position position % realCount; LoopViewPager
 * starts in the middle of that range so both directions go on. A page view that is still shown
 * for another virtual position is moved to the new one.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /**
     * Example: 5 real items give 5000 virtual pages.
     */
    private static final int LOOP_COUNT = 1000;

    private boolean infiniteLoop;

    private final Map<View, Integer> shownPositions = new HashMap<>();

    public abstract int getItemCount();

    /**
     * The page view of a real position; convertView is null when a new one is wanted.
     */
    public abstract View getView(ViewGroup container, View convertView, int position);

    public abstract Object getPageItemAt(int position);

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (this.infiniteLoop != infiniteLoop) {
            this.infiniteLoop = infiniteLoop;
            // The count changes with the mode, so the pager has to reload.
            notifyDataSetChanged();
        }
    }

    public int getRealCount() {
        return getItemCount();
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        // One page can't loop: it is shown alone.
        return infiniteLoop && count > 1 ? count * LOOP_COUNT : count;
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        if (count <= 0) {
            // With no items every position maps to 0.
            return 0;
        }
        // Example: 5 items, virtual position 2503 gives real position 3. Without the loop,
        // positions pass through unchanged.
        return infiniteLoop ? position % count : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, null, getRealPosition(position));
        // getView may hand back a view still attached for another virtual position; it is detached
        // first because addView throws on a view that has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        // The view is recorded under the virtual position it now shows.
        shownPositions.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The pager may destroy an old virtual position after its view has moved to a new one;
        // removing only on a matching position keeps the moved view in place.
        if (view.getParent() == container && Integer.valueOf(position).equals(shownPositions.get(view))) {
            container.removeView(view);
            shownPositions.remove(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
