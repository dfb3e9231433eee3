package com.dorrobex.html.render;

import android.widget.TextView;

/**
 * The text size of the view the HTML is shown in; relative font sizes scale from it.
 */
class TextViewSizeProvider implements HtmlHelper.SizeProvider {

    private final TextView textView;

    TextViewSizeProvider(TextView textView) {
        this.textView = textView;
    }

    @Override
    public float getSize() {
        // The size is read on every call, so a later change to the view's text size is picked up.
        return textView.getTextSize();
    }
}
