package com.dorrobex.engine.style.hint;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * A placeholder (hint) text with its own colour and size, built into styled text.
 */
public class TextTag {

    private String text;
    /**
     * Integer, so null can mean "no colour set"; 0 is a valid colour (transparent black).
     */
    private Integer color;
    private int size;

    public TextTag(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The text size in device px; 0 keeps the view's own size. */
    public void setSize(int size) {
        this.size = size;
    }

    public CharSequence getText() {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        if (color != null) {
            // Spans the whole text. Inclusive at both ends, so text typed at either end takes the
            // colour too.
            styled.setSpan(new ForegroundColorSpan(color), 0, styled.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Zero and negative sizes both keep the view's own size.
        if (size > 0) {
            styled.setSpan(new AbsoluteSizeSpan(size), 0, styled.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return styled;
    }
}
