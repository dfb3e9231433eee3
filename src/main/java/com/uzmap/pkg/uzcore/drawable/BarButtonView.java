/*
 * A single-line text button of a bar with an optional icon at the text's start. setIconPath picks
 * the source: a path starting with "http" is fetched asynchronously through BarImageLoader and
 * shown when the callback arrives, and any other non-empty path uses the StateIcon's own drawable
 * at once. showIcon sizes the drawable with the icon's radius as its scale, then caps the larger
 * side at iconSize. For a local icon, setIconSize must therefore be called before setIconPath.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evdavex.common.text.TextStyles;
import com.evdavex.image.Size2;

/**
 * A bar button: its text, and its icon to the text's start, sized by the button's scale; a
 * remote icon is fetched and set when it arrives.
 */
class BarButtonView extends TextView {

    private final StateIcon icon;
    /**
     * Cap for the icon's larger side in px; 0, the default, means no cap.
     */
    private int iconSize;

    BarButtonView(Context context, StateIcon icon) {
        super(context);
        this.icon = icon;
        setSingleLine(true);
    }

    /**
     * The argument is a Typeface style constant such as Typeface.BOLD, not a numeric weight.
     */
    void setFontWeight(int fontWeight) {
        setTypeface(Typeface.defaultFromStyle(fontWeight));
    }

    void setFontFamily(String fontFamily) {
        TextStyles.setFontFamily(this, fontFamily);
    }

    /** The largest side of the icon, in px. */
    void setIconSize(int size) {
        this.iconSize = size;
    }

    void setIconPath(String path) {
        // A null or empty path leaves the current icon unchanged.
        if (BarTextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("http")) {
            BarImageLoader.load(path, new BarImageLoader.Callback() {
                @Override
                public void onLoaded(Drawable drawable) {
                    showIcon(drawable);
                }
            });
        } else {
            showIcon(icon.createDrawable(getResources()));
        }
    }

    private void showIcon(Drawable drawable) {
        // Drawables without intrinsic pixel dimensions are skipped, because the sizing below needs
        // them.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Size2 size = BarImageLoader.computeSize(icon.radius, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int w = (int) size.width;
        int h = (int) size.height;
        // Example: an 80 x 40 result with iconSize 60 gives shrink 0.75 and bounds of 60 x 30. The
        // aspect ratio is kept, and icons smaller than the cap are never enlarged.
        if (iconSize > 0 && Math.max(w, h) > iconSize) {
            float shrink = iconSize / (float) Math.max(w, h);
            w = Math.round(w * shrink);
            h = Math.round(h * shrink);
        }
        drawable.setBounds(0, 0, w, h);
        setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
