/*
 * Renders heading tags as bold text views built on the span text element, with level-based sizes
 * and margins scaled from a base of 16.
 */
package com.dorrobex.a.i.b.heading;

import android.graphics.Typeface;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.a.i.b.span.SpanElement;
import com.dorrobex.text.AutoLinesTextView;

/**
 * <h1> - <h6> 标签
 */
public class HeadingElement extends SpanElement {
    public HeadingElement(ModuleContext context) {
        super(context);
    }

    /**
     * Size factors for levels 1 to 6, read at index n - 1, so a level outside 1..6 throws
     * ArrayIndexOutOfBoundsException in either helper below.
     */
    private static final float[] HEADING_SIZES = {2f, 1.5f, 1.17f, 1.0f, 0.83f, 0.67f};
    /**
     * 各级标题 margin 相对自身字号的倍数
     */
    private static final float[] HEADING_MARGINS = {0.67f, 0.83f, 1.0f, 1.33f, 1.67f, 2.33f};

    protected static float getHeadingSize(int n) {
        // Level 2 gives 1.5 * 16 = 24; level 6 gives 0.67 * 16 = 10.72.
        return HEADING_SIZES[n - 1] * 16;
    }

    protected static float getHeadingMargin(int n) {
        // The margin scales with the level's own size: level 1 is 32 * 0.67 = 21.44.
        return getHeadingSize(n) * HEADING_MARGINS[n - 1];
    }

    @Override
    public String getType() {
        return "h";
    }

    @Override
    public AutoLinesTextView createView(StyleMap state) {
        final AutoLinesTextView view = super.createTextView(state);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return view;
    }
}
