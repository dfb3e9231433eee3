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

/**
 * CSS colour rules the page tests do not take: eight-digit hex, named colours, a gradient without
 * a direction and with a stop position, and the error paths of the safe variants.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

    @Test
    public void colours() throws CssParseException {
        // Eight-digit hex is read as RRGGBBAA, and the alpha moves to the top byte of the int:
        // #22334411 gives 0x11223344.
        assertEquals(0x11223344, ColorUtil.parseColor("#22334411"));
        // Colour names match whatever their case.
        assertEquals(Color.rgb(0, 255, 255), ColorUtil.parseColor("Cyan"));
    }

    @Test
    public void gradient() {
        Gradient gradient = ColorUtil.parseGradient("linear-gradient(#f00, rgb(0, 0, 255) 80%)");
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, gradient.colors);
        // Without a direction the gradient runs top to bottom. A stop position leaves the stop's
        // colour intact.
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gradient.direction);
        // A single colour gives no gradient, so null.
        assertNull(ColorUtil.parseGradient("linear-gradient(#fff)"));
    }

    @Test
    public void badColour() {
        // rgb with two arguments fails to parse, so the default is returned.
        assertEquals(Color.GRAY, ColorUtil.parseColorOrDefault("rgb(1, 2)", Color.GRAY));
        assertNull(ColorUtil.parseColorOrNull("not-a-colour"));
    }
}
