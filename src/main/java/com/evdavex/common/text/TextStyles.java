package com.evdavex.common.text;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text size, weight and family for text views built in code.
 */
public final class TextStyles {

    private TextStyles() {
    }

    /** The size in dp, not scaled by the user's font size setting. */
    public static void setTextSize(TextView view, float size) {
        setTextSize(view, size, false);
    }

    /** The size in sp when scaled, else in dp. */
    public static void setTextSize(TextView view, float size, boolean scaled) {
        view.setTextSize(scaled ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * A CSS-style weight (100 to 900); below API 28 only bold (600 and up) or normal can be shown.
     */
    public static void setFontWeight(TextView view, int weight) {
        Typeface base = view.getTypeface() != null ? view.getTypeface() : Typeface.DEFAULT;
        if (Build.VERSION.SDK_INT >= 28) {
            // The weight is clamped to the platform range of 1 to 1000, and italic is carried over
            // from the current typeface.
            view.setTypeface(Typeface.create(base, Math.max(1, Math.min(1000, weight)), base.isItalic()));
        } else {
            // Below API 28 the weight collapses to a style flag: 550 gives normal, 600 gives bold.
            // Italic is kept.
            int style = (weight >= 600 ? Typeface.BOLD : Typeface.NORMAL) | (base.isItalic() ? Typeface.ITALIC : 0);
            // The style is passed again, so the view fakes bold or italic when the typeface has no
            // such face.
            view.setTypeface(Typeface.create(base, style), style);
        }
    }

    /** A family name such as "serif"; an empty name leaves the typeface as it is. */
    public static void setFontFamily(TextView view, String family) {
        if (!TextUtils.isEmpty(family)) {
            Typeface current = view.getTypeface();
            // The new family keeps the current bold or italic style.
            view.setTypeface(Typeface.create(family, current != null ? current.getStyle() : Typeface.NORMAL));
        }
    }
}
