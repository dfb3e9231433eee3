/*
 * Wraps the input method service of one context so code can open the soft keyboard for a view or
 * close it.
 */
package com.evdavex.core.platform;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardHelper {
    /**
     * May be null when the service can't be had; then both methods do nothing, as they also do for
     * a null view.
     */
    private final InputMethodManager manager;

    private KeyboardHelper(Context context) {
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardHelper from(Context context) {
        return new KeyboardHelper(context);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public void showKeyboard(View view) {
        if (manager != null && view != null) {
            // The view is focused first, because the keyboard opens for the focused view.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        if (manager != null && view != null) {
            // Any view in the same window gives the same token; flags 0 hide the keyboard however
            // it was shown.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
