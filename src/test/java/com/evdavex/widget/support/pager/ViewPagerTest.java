package com.evdavex.widget.support.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.evdavex.pager.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTest {

    private static final int WIDTH = 400;

    /** Pages are views tagged with their item; removed items report POSITION_NONE (-2). */
    private static final class Pages extends PagerAdapter {
        final List<String> items = new ArrayList<>();

        Pages(int count) {
            for (int i = 0; i < count; i++) {
                items.add("p" + i);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            view.setTag(items.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        @Override
        public int getItemPosition(Object obj) {
            int index = items.indexOf(((View) obj).getTag());
            return index == -1 ? -2 : index;
        }
    }

    private ViewPager pager;
    private Pages pages;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        pages = new Pages(5);
        pager.setAdapter(pages);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                events.add("state " + state);
            }
        });
        activity.setContentView(pager, new FrameLayout.LayoutParams(WIDTH, 800));
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        for (int i = 0; i < 100; i++) {
            idle(16);
        }
    }

    private TreeSet<String> shown() {
        TreeSet<String> tags = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            tags.add((String) pager.getChildAt(i).getTag());
        }
        return tags;
    }

    @Test
    public void jumpsKeepOnlyTheOffscreenLimitAndFollowDataChanges() {
        assertEquals("[p0, p1]", shown().toString());
        assertFalse(pager.canScrollHorizontally(-1));

        pager.setCurrentItem(3, false);
        idle(0);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3 * WIDTH, pager.getScrollX());
        assertEquals("[p2, p3, p4]", shown().toString());
        assertEquals(3 * WIDTH, pagerLeftOf("p3"));
        assertEquals("[selected 3]", events.toString());

        pager.setOffscreenPageLimit(2);
        assertEquals("[p1, p2, p3, p4]", shown().toString());

        // The current item goes away: the pager stays on the same index, now holding the next item.
        pages.items.remove("p3");
        pages.notifyDataSetChanged();
        idle(0);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("[p1, p2, p4]", shown().toString());
        assertFalse(pager.canScrollHorizontally(1));
    }

    private int pagerLeftOf(String tag) {
        return pager.findViewWithTag(tag).getLeft();
    }

    @Test
    public void smoothScrollRunsOnTheScrollerInFieldO() throws Exception {
        final int[] started = {0};
        Field field = ViewPager.class.getDeclaredField("o");
        field.setAccessible(true);
        field.set(pager, new Scroller(pager.getContext()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                started[0]++;
                super.startScroll(startX, startY, dx, dy, 250);
            }
        });

        pager.setCurrentItem(2, true);
        assertEquals(1, started[0]);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getScrollX() < 2 * WIDTH);
        settle();
        assertEquals(2 * WIDTH, pager.getScrollX());
        assertEquals("[state 2, selected 2, state 0]", events.toString());
    }

    @Test
    public void dragPagesOnlyPastHalfOrOnAFling() {
        // A slow drag of a third of a page springs back; a quick swipe of the same length pages.
        drag(WIDTH / 3, 2000);
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());

        drag(WIDTH / 3, 60);
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(WIDTH, pager.getScrollX());
        assertTrue(events.toString(), events.contains("state 1") && events.contains("selected 1"));
    }

    /** Swipes from right to left over the given distance in the given time. */
    private void drag(int distance, long millis) {
        long down = SystemClock.uptimeMillis();
        float x = WIDTH - 20;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 300, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            long t = down + millis * i / steps;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x - distance * i / steps, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x - distance, 300, 0));
    }
}
