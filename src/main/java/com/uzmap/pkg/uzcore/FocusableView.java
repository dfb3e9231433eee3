package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.webview.FocusTarget;

/**
 * A view a D-pad can move the focus to.
 */
public interface FocusableView {

    /** The view's edge on the screen on the given side (a Gravity constant). */
    int getEdge(int gravity);

    /**
     * True when the view took the focus.
     */
    boolean requestFocus();

    FocusTarget getFocusTarget();
}
