package com.dorrobex.swiper;

import static org.junit.Assert.assertEquals;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A swiper of a script page moves on by itself and tells the script. */
@RunWith(RobolectricTestRunner.class)
public class SwiperAutoplayTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void autoplayOfACircularSwiperMovesFromTheLastItemToTheFirstAndReportsChange() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sw', 'swiper', {width: '200px', height: '100px'});\n"
                + "native_hooks.set('sw', {parent: '0'});\n"
                + "['a', 'b', 'c'].forEach(function(id) {\n"
                + "  native_hooks.create(id, 'swiper-item', {});\n"
                + "  native_hooks.set(id, {parent: 'sw'});\n"
                + "});\n"
                + "native_hooks.set('sw', {circular: true, current: 2, interval: 1000, autoplay: true});\n");

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        assertEquals("event sw change {\"current\":0,\"source\":\"autoplay\"}", page.await("event sw change"));
        assertEquals(0, page.<Swiper>object("sw").getCurrentItem());
    }
}
