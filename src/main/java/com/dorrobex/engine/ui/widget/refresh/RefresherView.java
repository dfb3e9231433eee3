package com.dorrobex.engine.ui.widget.refresh;

/**
 * A view shown above the content of a scroll container while it is pulled down. Type 0 is the
 * container's own default refresher; other types are refreshers a page builds itself.
 */
public interface RefresherView {

    int getType();
}
