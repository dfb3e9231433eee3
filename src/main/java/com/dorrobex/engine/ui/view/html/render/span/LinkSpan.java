package com.dorrobex.engine.ui.view.html.render.span;

import android.view.View;
import android.text.style.ClickableSpan;

import com.dorrobex.html.render.LinkListener;

/**
 * A link of rich text: a tap hands the link's URL to the listener instead of opening it.
 */
public class LinkSpan extends ClickableSpan {

    private final String url;

    private LinkListener linkListener;

    public LinkSpan(String url) {
        this.url = url;
    }

    public void setLinkListener(LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing; the span never opens the URL itself.
        if (linkListener != null) {
            linkListener.onLinkClick(url);
        }
    }
}
