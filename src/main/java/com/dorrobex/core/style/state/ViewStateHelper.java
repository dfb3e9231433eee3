package com.dorrobex.core.style.state;

import android.view.View;

import com.dorrobex.engine.ModuleContext;

/**
 * Shows a touch state on a component's view, so its state-dependent drawables follow: pressed
 * while touched, activated while it holds the page's focus.
 */
public final class ViewStateHelper {

    private ViewStateHelper() {
    }

    /** attr is android.R.attr.state_pressed or state_focused. */
    public static void setState(ModuleContext context, View view, boolean on, int attr) {
        if (view == null) {
            return;
        }
        if (attr == android.R.attr.state_pressed && on) {
            view.setPressed(true);
        } else if (attr == android.R.attr.state_pressed) {
            // after the view's own touch handling, which clicks only while it is pressed
            view.post(() -> view.setPressed(false));
        } else if (attr == android.R.attr.state_focused) {
            view.setActivated(on);
        }
    }
}
