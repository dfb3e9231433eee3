/*
 * Replacement span that reports a fixed width to the layout. When its text is narrower than that
 * width, it draws the characters one at a time with the spare width spread evenly between them.
 * draw first trims one trailing whitespace character, then builds a paint from the text's
 * character styles using a reused SpanCache and TextPaint. After measuring, it chooses a single
 * drawText call or the spread drawing.
 */
package com.dorrobex.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

/**
 * Replacement span that draws its text spread evenly over a given width,
 * applying the character styles found on the text.
 */
public class JustifiedSpan extends ReplacementSpan {
    private boolean center;
    private boolean justify;
    /**
     * Reused between draws; collect overwrites its contents each time.
     */
    private SpanCache<CharacterStyle> characterStyles = new SpanCache<>(CharacterStyle.class);
    /**
     * used to ensure we don't allocate during any of the drawing operations.
     */
    private final TextPaint workPaint = new TextPaint();

    /**
     * The desired width for the span.
     */
    private float width;

    /**
     * A zero width never leaves spare room, since measured text is never narrower than zero, so
     * the spread drawing is not reached.
     */
    public JustifiedSpan() {
        this( 0 );
    }

    /**
     * @param width
     *            The desired width for the span.
     */
    public JustifiedSpan( final float width ) {
        this.width = width;
    }

    private static void drawTextLine( Canvas canvas, CharSequence text, int start, int end, float x,
            float y, boolean center, Paint paint ) {
        canvas.drawText( text, start, end, x, y, paint );
    }

    private void drawJustified( Canvas canvas, CharSequence text, int start, int end, float x, int y,
            final Paint paint, final CharSequence textToDraw, float margin ) {
        final int len = textToDraw.length();

        // Whitespace and other characters each count as one slot, so the spare width is shared
        // equally across all characters. Example: a margin of 60 over "ab c" gives 4 slots of 15.
        // The first glyph starts at x + 7.5, and each next one starts 15 past the previous glyph's
        // advance.
        int whitespaceCount = 0;
        for ( int i = 0; i < len; i++ ) {
            if ( Character.isWhitespace( textToDraw.charAt( i ) ) ) {
                whitespaceCount++;
            }
        }
        final int characterCount = len - whitespaceCount;
        // TODO kerning ignored
        float spacePerItem = margin / ( whitespaceCount + characterCount );

        float xpos = x + ( spacePerItem / 2f );
        for ( int i = 0; i < len; i++ ) {
            float adv = paint.measureText( textToDraw, i, i + 1 );
            drawTextLine( canvas, textToDraw, i, i + 1, xpos, y, center, paint );
            xpos += spacePerItem + adv;
        }

    }

    public void setCenter( boolean center ) {
        this.center = center;
    }

    public void setJustify( boolean justify ) {
        this.justify = justify;
    }

    @Override
    public void draw( final Canvas canvas, final CharSequence text, final int start,
            final int end, float x, int top, int y, int bottom, final Paint paint ) {

        CharSequence textToDraw = text.subSequence( start, end );
        int len = textToDraw.length();
        // Only one trailing whitespace character is dropped, so it neither counts toward the
        // measured width nor takes a share of the spread space.
        if ( Character.isWhitespace( textToDraw.charAt( len - 1 ) ) ) {
            textToDraw = textToDraw.subSequence( 0, len - 1 );
            len = textToDraw.length();
        }
        Paint textPaint = paint;
        // Styles are collected over the trimmed text. Copying into workPaint first leaves the
        // caller's paint unchanged.
        if ( textToDraw instanceof Spanned ) {
            characterStyles.collect( (Spanned) textToDraw, 0, len );
            TextPaint tp = this.workPaint;
            tp.set( paint );
            for ( int i = 0; i < characterStyles.count; i++ ) {
                CharacterStyle css = characterStyles.spans[i];
                css.updateDrawState( tp );
            }
            textPaint = tp;
        }

        // widthDiff is the spare width. When it is zero or less, or the justify flag is set, the
        // original range is drawn in one call with the styled paint.
        float widthDiff = width - textPaint.measureText( textToDraw, 0, len );
        if ( ( widthDiff <= 0 ) || justify ) {
            drawTextLine( canvas, text, start, end, x, y, center, textPaint );
        } else {
            drawJustified( canvas, text, start, end, x, y, textPaint, textToDraw, widthDiff );
        }
    }

    /**
     * Line metrics come from the unstyled paint. The reported width is the fixed width truncated
     * to int, not the text's own width.
     */
    @Override
    public int getSize( Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fontMetricsInt ) {
        if ( fontMetricsInt != null ) {
            paint.getFontMetricsInt( fontMetricsInt );
        }
        return (int) width;
    }

}
