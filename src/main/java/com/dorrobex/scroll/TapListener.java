package com.dorrobex.scroll;

/**
 * Told when the user taps a scroll implementation without scrolling it.
 */
public interface TapListener {

    void onTap();
}
