package com.dorrobex.engine.ui.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The refresher a scroll container shows when the page gives none: a spinner in the middle of
 * the pulled-down area.
 */
public class DefaultRefresherView extends FrameLayout implements RefresherView {

    public DefaultRefresherView(Context context) {
        super(context);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public int getType() {
        return 0;
    }
}
