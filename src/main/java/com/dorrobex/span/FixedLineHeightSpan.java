package com.dorrobex.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * This span sets an absolute value for the line height.
 *
 */
public class FixedLineHeightSpan implements LineHeightSpan {
    private final float lineHeight;
    private final String suffix;

    public FixedLineHeightSpan( String suffix, float lineHeight ) {
        this.suffix = suffix;
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight( CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm ) {
        // Descent alone exceeds the line height: the line is clipped to lineHeight below the
        // baseline with nothing above it.
        if ( fm.descent > lineHeight ) {
            // general case, the lineHeight is smaller than the descent of the font,
            // adjust the bottom font metric to assume, that the height of the
            // text we just rendered is 'lineHeight'
            fm.bottom = fm.descent = (int) ( Math.min( lineHeight, fm.descent ) );
            fm.ascent = 0;
            fm.top = 0;
        } else if ( ( -fm.ascent + fm.descent ) > lineHeight ) {
            // the fonts descent is OK, but the combined height of the font is bigger than
            // the requested line height, thus adjust the bottom metric again to fix this
            fm.bottom = fm.descent;
            // Ascent is shrunk so that ascent to descent spans exactly lineHeight, keeping the
            // descent.
            fm.ascent = (int) ( -lineHeight + fm.descent );
            fm.top = fm.ascent;
        } else {
            // general case, just make the fonts top and bottom metric as big as the
            // requested line height
            if ( ( -fm.ascent + fm.bottom ) > lineHeight ) {
                fm.top = fm.ascent;
                fm.bottom = (int) ( fm.ascent + lineHeight );
            } else if ( ( -fm.top + fm.bottom ) > lineHeight ) {
                fm.top = (int) ( fm.bottom - lineHeight );
            } else {
                // center the font text
                int add = (int) ( lineHeight - ( -fm.top + fm.bottom ) );
                fm.top -= (int) ( Math.ceil( add / 2f ) );
                fm.bottom += (int) ( Math.floor( add / 2f ) );
                fm.ascent = fm.top;
                fm.descent = fm.bottom;
            }
        }
    }

    @Override
    public String toString() {
        // Produces text such as "x-line-height:20.0" for a suffix of "x".
        return suffix + "-line-height:" + lineHeight;
    }
}
