package com.uzmap.pkg.uzcore.uzmodule.params;

import android.view.View;

/**
 * A view laid over all windows, under a name.
 */
public class WindowLayer {

    public String name;
    /**
     * The view laid over every window; name is how it is found again.
     */
    public View view;
}
