package com.uzmap.pkg.internal.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image view meant to be added straight to the WindowManager, floating over the app.
 */
public class FloatView extends ImageView {

    /**
     * A plain ImageView; it floats only through how the caller adds it.
     */
    public FloatView(Context context) {
        super(context);
    }
}
