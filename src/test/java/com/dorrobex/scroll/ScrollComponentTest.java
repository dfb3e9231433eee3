package com.dorrobex.scroll;

import static org.junit.Assert.assertTrue;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A scroll-view of a script page, scrolled by the script, tells the script where it is. */
@RunWith(RobolectricTestRunner.class)
public class ScrollComponentTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void aScrollViewScrolledByTheScriptReportsItsScrollEvent() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sv', 'scroll-view', {width: '200px', height: '200px'});\n"
                + "native_hooks.create('tall', 'view', {width: '200px', height: '2000px'});\n"
                + "native_hooks.set('sv', {parent: '0'});\n"
                + "native_hooks.set('tall', {parent: 'sv'});\n"
                + "native_hooks.listen('sv', 'scroll', true);\n");
        // a ScrollView animates a scroll only when the previous one is over 250 ms ago
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        page.engine.evaluateScript("native_hooks.call('sv', 'scrollTo', {y: 300});");
        ScrollView2 scrollView = page.object("sv");
        // Sixty steps of 16 ms, about 960 ms, are enough for the animated scroll to reach 300.
        for (int i = 0; i < 60; i++) {
            // the test draws no frames, so the scroller is stepped as a frame would step it
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            scrollView.getChildAt(0).computeScroll();
        }

        // Only the last console line is checked, so the final scroll event must report the end
        // position.
        String last = page.console.get(page.console.size() - 1);
        assertTrue(last, last.startsWith("event sv scroll") && last.contains("\"scrollTop\":300"));
    }
}
