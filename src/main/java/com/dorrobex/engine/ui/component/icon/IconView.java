/*
 * An ImageView that shows one of a fixed set of platform drawables chosen by type name, tints it
 * with one colour, and can force its measured size.
 */
package com.dorrobex.engine.ui.component.icon;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * An icon of one of the built-in types, drawn at a square size in one colour.
 */
public class IconView extends ImageView {
    private int size;

    public IconView(Context context) {
        super(context);
        // FIT_CENTER keeps the drawable's aspect ratio inside whatever bounds the view is given.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Unknown types show nothing. */
    public void setIconType(String type) {
        setImageResource(resourceOf(type));
    }

    /**
     * "success_no_circle" shares the "success" drawable, and "cancel" and "clear" share one; null
     * and unmatched names give 0.
     */
    private static int resourceOf(String type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "success":
            case "success_no_circle":
                return android.R.drawable.checkbox_on_background;
            case "info":
                return android.R.drawable.ic_dialog_info;
            case "warn":
                return android.R.drawable.ic_dialog_alert;
            case "waiting":
                return android.R.drawable.ic_popup_sync;
            case "cancel":
            case "clear":
                return android.R.drawable.ic_menu_close_clear_cancel;
            case "download":
                return android.R.drawable.stat_sys_download;
            case "search":
                return android.R.drawable.ic_menu_search;
            default:
                return 0;
        }
    }

    public void setColor(int color) {
        // SRC_IN paints this colour wherever the drawable is opaque and keeps its alpha, so the
        // shape stays and only the colour changes.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The side in pixels; 0 leaves the size to the layout. */
    public void setSize(int size) {
        this.size = size;
        // The new side takes effect at the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size > 0) {
            // Width and height are resolved separately against the parent's specs: with size 60,
            // an AT_MOST spec of 40 gives 40, an UNSPECIFIED spec gives 60, and an EXACTLY spec
            // gives its own size.
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public String toString() {
        return "[icon]";
    }
}
