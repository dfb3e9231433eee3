/*
 * Scrolls a scroll-view holding a 100 px view, a 40 px sticky bar and a tall view to 300 without
 * animation. It checks that the bar is translated to sit at the scroll top and that its last
 * scroll event reports isFixed.
 */
package com.dorrobex.widget.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrobex.ScriptPage;
import com.dorrobex.scroll.ScrollView2;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A sticky child of a script page's scroll-view stays at the top while the content scrolls past. */
@RunWith(RobolectricTestRunner.class)
public class StickyModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void theStickyChildStaysAtTheTopOfTheScrolledScrollView() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sv', 'scroll-view', {width: '200px', height: '200px'});\n"
                + "native_hooks.set('sv', {parent: '0'});\n"
                + "native_hooks.create('above', 'view', {width: '200px', height: '100px'});\n"
                + "native_hooks.create('bar', 'sticky', {width: '200px', height: '40px'});\n"
                + "native_hooks.create('below', 'view', {width: '200px', height: '2000px'});\n"
                + "['above', 'bar', 'below'].forEach(function(id) { native_hooks.set(id, {parent: 'sv'}); });\n"
                + "native_hooks.listen('bar', 'scroll', true);\n");
        // Runs pending main-looper tasks before the script scrolls.
        ShadowLooper.idleMainLooper();

        // animated false asks for an immediate scroll, so one more drain of the looper follows.
        page.engine.evaluateScript("native_hooks.call('sv', 'scrollTo', {y: 300, animated: false});");
        ShadowLooper.idleMainLooper();

        View bar = page.object("bar");
        int scrollTop = page.<ScrollView2>object("sv").getScrollTop();
        // The scroll top has passed the bar's layout top below the 100 px view, so the bar has to
        // be pinned.
        assertTrue(scrollTop > bar.getTop());
        // Layout top plus translation gives the scroll top, for example top 100 and translation
        // 200 for scroll 300.
        assertEquals(scrollTop, bar.getTop() + Math.round(bar.getTranslationY()));
        // The check is on the last console line, not on any earlier one.
        assertEquals("event bar scroll {\"isFixed\":true,\"scrollTop\":300}", page.console.get(page.console.size() - 1));
    }
}
