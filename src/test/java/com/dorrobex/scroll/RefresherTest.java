/*
 * Builds a scroll-view with refresher-enabled, holding a refresh child and a tall view, then pulls
 * it down by touch. It checks that refresherrefresh reaches the script and that the refresh child
 * is still the scroll view's direct child.
 */
package com.dorrobex.scroll;

import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A scroll-view of a script page with a refresh child, pulled down, tells the script to refresh. */
@RunWith(RobolectricTestRunner.class)
public class RefresherTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void aPulledScrollViewShowsItsRefreshChildAndReportsRefresh() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sv', 'scroll-view', {width: '200px', height: '200px', 'refresher-enabled': true});\n"
                + "native_hooks.create('r', 'refresh', {});\n"
                + "native_hooks.create('tall', 'view', {width: '200px', height: '2000px'});\n"
                + "['sv', 'r', 'tall'].forEach(function(id, i) { native_hooks.set(id, {parent: i ? 'sv' : '0'}); });\n"
                + "native_hooks.listen('sv', 'refresherrefresh', true);\n");
        ShadowLooper.idleMainLooper();
        ScrollView2 scrollView = page.object("sv");

        long t = SystemClock.uptimeMillis();
        // All at x 100: down at y 10, moves to 60 and 300, up at 300, a 290-pixel pull downward.
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // The first argument is read before t += 10 runs, so each event's down time is the
            // previous event's time and its event time is 10 ms later.
            scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, (int) move[0], 100, move[1], 0));
        }
        // One second of looper time lets the posted work after the release run before the event is
        // awaited.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        page.await("event sv refresherrefresh");
        assertSame(scrollView, page.<View>object("r").getParent());
    }
}
