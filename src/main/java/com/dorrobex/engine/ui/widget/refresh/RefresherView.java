package com.dorrobex.engine.ui.widget.refresh;

/**
 * A view shown above the content of a scroll container while it is pulled down: the page's refresh
 * element (RefreshLayout). Type 0, a header, is the default refresher; 1 is a footer.
 */
public interface RefresherView {

    /**
     * The refresher's type code: 0 for a header, 1 for a footer. No other value is defined.
     */
    int getType();
}
