package com.dorrobex.style;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.dorrobex.engine.style.parser.Gradient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** CSS colours and gradients as the background and text styles read them. */
@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

    @Test
    public void colours() throws CssParseException {
        assertEquals(Color.RED, ColorUtil.parseColor("#f00"));
        assertEquals(0x800000FF, ColorUtil.parseColor("rgba(0, 0, 255, 0.5)"));
        assertEquals(0x11223344, ColorUtil.parseColor("#22334411"));
        assertEquals(Color.rgb(0, 255, 255), ColorUtil.parseColor("Cyan"));
        assertEquals(Color.TRANSPARENT, ColorUtil.parseColor("transparent"));
    }

    @Test
    public void gradient() {
        Gradient gradient = ColorUtil.parseGradient("linear-gradient(to right, #f00, rgb(0, 0, 255) 80%)");
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, gradient.colors);
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.direction);
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM,
                ColorUtil.parseGradient("linear-gradient(#fff, #000)").direction);
        assertNull(ColorUtil.parseGradient("linear-gradient(#fff)"));
    }

    @Test
    public void badColour() {
        try {
            ColorUtil.parseColor("#12345");
            fail();
        } catch (CssParseException expected) {
            // the error path the appliers catch
        }
        assertEquals(Color.GRAY, ColorUtil.parseColorOrDefault("rgb(1, 2)", Color.GRAY));
        assertNull(ColorUtil.parseColorOrNull("not-a-colour"));
    }
}
