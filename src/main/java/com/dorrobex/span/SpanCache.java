/*
 * Holds the spans of one type found over a range of styled text, together with their starts, ends
 * and flags, in parallel arrays reused across calls. collect refills the arrays and sets count;
 * only the first count entries are valid afterwards.
 */
package com.dorrobex.span;

import android.text.Spanned;

import java.lang.reflect.Array;

/**
 * A cache of different spans, to be used in order to avoid unnecessary allocations during drawing.
 *
 */
public class SpanCache<E> {
    E[] spans;
    int[] starts;
    int[] ends;
    int[] flags;
    public int count;
    private final Class<? extends E> type;

    SpanCache( final Class<? extends E> type ) {
        this.type = type;
        count = 0;
    }

    public void collect( final Spanned value, final int start, final int end ) {
        final E[] spans = value.getSpans( start, end, type );
        final int len = spans.length;
        if ( len > 0 ) {
            // The arrays are replaced only when they are too small to hold every span found, so
            // they grow but never shrink, and stale entries past count remain.
            if ( ( this.spans == null ) || ( this.spans.length < len ) ) {
                @SuppressWarnings( "unchecked" )
                final E[] temp = (E[]) Array.newInstance( type, len );
                this.spans = temp;
                this.starts = new int[len];
                this.ends = new int[len];
                this.flags = new int[len];
            }
        }
        // count resets even when no spans are found, so an empty range leaves count at 0.
        this.count = 0;
        for ( int i = 0; i < len; i++ ) {
            final E span = spans[i];
            final int spanStart = value.getSpanStart( span );
            final int spanEnd = value.getSpanEnd( span );
            // Zero-length spans are skipped; for example, three spans with one empty give a count
            // of 2.
            if ( spanStart != spanEnd ) {
                final int spanFlags = value.getSpanFlags( span );
                this.spans[this.count] = span;
                this.starts[this.count] = spanStart;
                this.ends[this.count] = spanEnd;
                this.flags[this.count] = spanFlags;
                this.count++;
            }
        }

    }
}
