/*
 * Exercises a swiper of a script page in three ways: autoplay under looper time, touch swipes, and
 * the script setting current and destroying an item. swiperPage builds the swiper 'sw' under a
 * body with one swiper-item per character of ids. swipe drags a third of the width leftward in a
 * given time and then steps the pager's scroller. pages reports which item views the pager holds.
 */
package com.dorrobex.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A swiper of a script page: its pager pages by itself, by the user's swipe and by the script. */
@RunWith(RobolectricTestRunner.class)
public class SwiperTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    /** A page with swiper "sw" holding swiper-items of the given ids, then the rest of the script. */
    private static ScriptPage swiperPage(String ids, String script) throws Exception {
        // ids is spliced into the script as a string literal and split into characters, so each id
        // is a single character and ids must hold no quote.
        return new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sw', 'swiper', {width: '200px', height: '100px'});\n"
                + "native_hooks.set('sw', {parent: '0'});\n"
                + "'" + ids + "'.split('').forEach(function(id) {\n"
                + "  native_hooks.create(id, 'swiper-item', {});\n"
                + "  native_hooks.set(id, {parent: 'sw'});\n"
                + "});\n" + script);
    }

    @Test
    public void autoplayOfACircularSwiperMovesFromTheLastItemToTheFirstAndReportsChange() throws Exception {
        // current 2 is the last of three items, so with circular set the next autoplay step wraps
        // to 0.
        ScriptPage page = swiperPage("abc",
                "native_hooks.set('sw', {circular: true, current: 2, interval: 1000, autoplay: true});\n");

        // 1100 ms lets the 1000 ms interval pass once.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertEquals("event sw change {\"current\":0,\"source\":\"autoplay\"}", page.await("event sw change"));
        assertEquals(0, page.<Swiper>object("sw").getCurrentItem());
    }

    @Test
    public void aSlowDragSpringsBackAndAQuickSwipeOfTheSameLengthPagesOnByTouch() throws Exception {
        ScriptPage page = swiperPage("abc", "");
        Swiper swiper = page.object("sw");

        // A third of the width dragged in 2000 ms is slow: the pager springs back to 0 and reports
        // animationfinish but no change.
        swipe(swiper, 2000);
        assertEquals("event sw animationfinish {\"current\":0,\"source\":\"touch\"}",
                page.await("event sw animationfinish"));
        assertEquals(0, swiper.getCurrentItem());
        // The whole console is searched, so no line so far may mention change.
        assertFalse(page.console.toString(), page.console.toString().contains("change"));

        // The same distance in 60 ms is fast enough to page on to item 1.
        swipe(swiper, 60);
        assertEquals("event sw change {\"current\":1,\"source\":\"touch\"}", page.await("event sw change"));
        assertEquals(1, swiper.getCurrentItem());
    }

    @Test
    public void currentSetByTheScriptJumpsThereKeepingOneNeighbourAndFollowsTheRemovalOfAnEarlierItem()
            throws Exception {
        ScriptPage page = swiperPage("abcd",
                "native_hooks.set('sw', {current: 3}); native_hooks.listen('sw', 'itemclick', true);\n");
        Swiper swiper = page.object("sw");
        ViewGroup pager = (ViewGroup) swiper.getChildAt(0);
        // At current 3 the pager holds only 'c' and 'd', the current item and one neighbour, and
        // is scrolled to the left edge of 'd'.
        assertEquals("cd", pages(page, pager, "abcd"));
        assertEquals(pager.getScrollX(), page.<View>object("d").getLeft());

        // Removing 'b', before the current item, moves 'd' to index 2; the swiper follows it and
        // reports change with source autoplay.
        page.engine.evaluateScript("native_hooks.destroy('b');");
        assertEquals("event sw change {\"current\":2,\"source\":\"autoplay\"}", page.await("event sw change"));
        assertEquals(2, swiper.getCurrentItem());
        // 'b' is no longer looked up once destroyed.
        assertEquals("cd", pages(page, pager, "acd"));
        page.<View>object("d").performClick();
        ShadowLooper.idleMainLooper();
        // The click on 'd' reports its new index, 2.
        assertEquals("event sw itemclick {\"index\":2}", page.await("event sw itemclick"));
    }

    /** The ids among the given ones whose item views the pager holds as pages. */
    private static String pages(ScriptPage page, ViewGroup pager, String ids) throws Exception {
        StringBuilder held = new StringBuilder();
        for (char id : ids.toCharArray()) {
            // An item counts only if the pager is its direct parent, compared by identity.
            if (page.<View>object(String.valueOf(id)).getParent() == pager) {
                held.append(id);
            }
        }
        return held.toString();
    }

    /** Swipes a third of the swiper's width from right to left in the given time. */
    private static void swipe(ViewGroup swiper, long millis) {
        // On a swiper 200 pixels wide the drag runs 66 pixels, the integer third, from x 180 at
        // half height.
        int distance = swiper.getWidth() / 3;
        float x = swiper.getWidth() - 20;
        float y = swiper.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        swiper.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves at even steps of time and distance, so the speed is distance over millis: 66
        // pixels in 2000 ms is slow, in 60 ms quick.
        for (int i = 1; i <= 10; i++) {
            swiper.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / 10,
                    MotionEvent.ACTION_MOVE, x - distance * i / 10f, y, 0));
        }
        swiper.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x - distance, y, 0));
        // 60 steps of 16 ms, nearly a second, give the pager time to settle.
        for (int i = 0; i < 60; i++) {
            // the test draws no frames, so the pager's scroller is stepped as a frame would step it
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            swiper.getChildAt(0).computeScroll();
        }
    }
}
