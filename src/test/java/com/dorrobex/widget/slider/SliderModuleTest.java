/*
 * Taps a slider at three quarters of its track and checks that the change event carries 75 and
 * that getValue, called from the script's handler, agrees.
 */
package com.dorrobex.widget.slider;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.ScriptPage;
import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A slider of a script page, tapped by the user, tells the script its value on release. */
@RunWith(RobolectricTestRunner.class)
public class SliderModuleTest {

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void releasingTheSliderReportsItsValue() throws Exception {
        ScriptPage page = new ScriptPage(
                "native_hooks.create('0', 'body', {});\n"
                + "native_hooks.create('sl', 'slider', {});\n"
                + "native_hooks.set('sl', {parent: '0'});\n"
                + "native_hooks.listen('sl', 'change', true);\n"
                + "handlers['sl change'] = function(e) { log('change ' + e.value + ' ' + native_hooks.call('sl', 'getValue', {})); };\n");
        View slider = page.object("sl");

        // The track is the width between the paddings, so x is the left padding plus 0.75 of it,
        // the point the test expects to read as 75.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * 0.75f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Up at the same point 100 ms later, so the value is reported on release.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 10, 0));

        assertEquals("change 75 75", page.await("change"));
    }
}
