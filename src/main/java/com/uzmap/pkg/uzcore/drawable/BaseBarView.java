package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

/**
 * Base of a window's bars. Every clickable part of a bar reports to the bar's listener: a
 * button by its side (its tag, "left" or "right") and its index in that side (its view id), the
 * back button as "back" and the title as "title", both with index 0.
 */
public abstract class BaseBarView extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onBarClick(String side, int index);
    }

    protected final int titleId = View.generateViewId();
    protected final int backTextId = View.generateViewId();

    private boolean hidden;
    private Listener listener;

    public BaseBarView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden, boolean animate) {
        this.hidden = hidden;
    }

    public abstract void applyAttributes(JsonContext context);

    public abstract void setBarStyle(String background, String shadow);

    public abstract int getTotalHeight();

    public abstract int getContentHeight();

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == titleId) {
            listener.onBarClick("title", 0);
        } else if (v.getId() == backTextId) {
            listener.onBarClick("back", 0);
        } else if (v.getTag() instanceof String) {
            listener.onBarClick((String) v.getTag(), v.getId());
        }
    }
}
