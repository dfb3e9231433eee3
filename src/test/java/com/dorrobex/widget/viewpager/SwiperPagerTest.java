package com.dorrobex.widget.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavex.widget.support.pager.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwiperPagerTest {

    private static final class Pages extends LoopPagerAdapter {
        final List<View> views = new ArrayList<>();

        Pages(Activity activity, int count) {
            for (int i = 0; i < count; i++) {
                TextView view = new TextView(activity);
                view.setText("p" + i);
                views.add(view);
            }
        }

        @Override
        public int getItemCount() {
            return views.size();
        }

        @Override
        public View getView(ViewGroup container, View convertView, int position) {
            return views.get(position);
        }

        @Override
        public Object getPageItemAt(int position) {
            return views.get(position);
        }
    }

    @Test
    public void loopingPagerGoesFromTheLastPageToTheFirstAndReportsRealPositions() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoopViewPager pager = new LoopViewPager(activity, null);
        pager.setInfiniteLoop(true);
        Pages pages = new Pages(activity, 3);
        pager.setAdapter(pages);
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 200));
        final List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        pager.setCurrentItem(2, false);
        pager.moveToNextItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList(2, 0), selected);
        assertEquals(pages.views.get(0).getParent(), pager);
    }

    private static void idle(ViewPager pager, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAutoplayMoveTakesTheFixedDurationAndEasingThroughThePagersScroller() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SwipeableViewPager pager = new SwipeableViewPager(activity);
        pager.setAdapter(new Pages(activity, 3));
        activity.setContentView(pager, new ViewGroup.LayoutParams(400, 200));
        idle(pager, 0);
        pager.setFixedSpeedEnabled(true);
        pager.setFixedDuration(1000);
        pager.setScrollMode(ScrollInterpolator.forName("linear"));

        pager.setInteractingState(true);
        pager.setCurrentItem(1, true);
        idle(pager, 500);
        assertTrue(pager.getScrollX() > 150 && pager.getScrollX() < 250);
        idle(pager, 600);
        assertEquals(400, pager.getScrollX());
        assertEquals(1, pager.getCurrentItem());
    }
}
