package com.dorrobex.a.i.event;

import android.view.View;

/**
 * A touch handler that a TouchListener holds, one per class.
 */
public abstract class BaseTouchHandler implements View.OnTouchListener {
}
