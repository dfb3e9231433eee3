/*
 * Helpers that pick apart a background declaration already split into tokens. parseGradient,
 * parseColor and parseRepeat each take the first token of their kind, set that slot to null and
 * return it, so calling them in turn on one array leaves each token to at most one of them.
 * parseLengths reads lengths without clearing slots. ensureBackground makes sure the view's
 * background is a ShadowBackgroundDrawable that later style code can work on.
 */
package com.dorrobex.ui.style;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.ItemList;
import com.dorrobex.engine.style.parser.ValueParser;
import com.dorrobex.drawable.shape.ShadowBackgroundDrawable;
import com.evdavex.io.StringUtils;

public class BackgroundStyles {
    /**
     * A missing background is created only when createIfMissing is set; a background of any other
     * drawable type is replaced, discarding it.
     */
    public static ShadowBackgroundDrawable ensureBackground(View view, boolean createIfMissing) {
        Drawable bg = view.getBackground();
        if (bg == null) {
            if (!createIfMissing) {
                return null;
            }
            try {
                bg = ShadowBackgroundDrawable.createShadow();
                view.setBackground(bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!(bg instanceof ShadowBackgroundDrawable)) {
            try {
                bg = ShadowBackgroundDrawable.createShadow();
                view.setBackground(bg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (ShadowBackgroundDrawable) bg;
    }

    public static String toGradient(String value) {
        String val = ValueParser.parseImage(value);
        return val;
    }

    public static String parseGradient(String[] values) {
        // Null or empty arrays give null; null slots, including those cleared by an earlier
        // parser, are skipped.
        if (StringUtils.isEmpty(values)) return null;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) continue;
            String val = toGradient(value);
            // A non-null result from ValueParser counts as a match, and the slot is cleared so no
            // later parser reuses it.
            if (val != null) {
                values[i] = null;
                return val;
            }
        }
        return null;
    }

    static final float[] scratch = new float[4];

    public static String parseColor(String[] values) {
        if (StringUtils.isEmpty(values)) return null;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) continue;
            // The first token ColorUtil accepts as a color wins, and its slot is cleared.
            if (ColorUtil.isColorString(value)) {
                String val = value;
                values[i] = null;
                return val;
            }
        }
        return null;
    }

    public static CssLength parseLength(String value) {
        return CssParser.parse(value);
    }

    /**
     * Collects every parseable length; slot 0 gets the first and slot 1 the second when present;
     * e.g. "10px 20px" gives {10px, 20px}, and lengths beyond the second are ignored.
     */
    public static CssLength[] parseLengths(String[] values) {
        if (StringUtils.isEmpty(values)) return null;
        ItemList<CssLength> lens = new ItemList<>(2);
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) continue;
            CssLength length = parseLength(value);
            if (length != null) {
                lens.add(length);
            }
        }
        // No parseable length gives null; with only one length, slot 1 stays null.
        if (lens.size() == 0) return null;
        CssLength[] _lengths = new CssLength[2];
        if (lens.size() >= 1) {
            _lengths[0] = lens.get(0);
        }
        if (lens.size() >= 2) {
            _lengths[1] = lens.get(1);
        }
        return _lengths;
    }

    public static boolean isLinearGradient(String s) {
        // Prefix check only; the string must not be null.
        return s.startsWith("linear-gradient");
    }

    public static String parseRepeat(String[] values) {
        if (StringUtils.isEmpty(values)) return null;
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) continue;
            switch (value) {
                case "repeat": {
                    values[i] = null;
                    return "repeat";
                }
                case "no-repeat": {
                    values[i] = null;
                    return "no-repeat";
                }
                case "repeat-x": {
                    values[i] = null;
                    return "repeat-x";
                }
                case "repeat-y": {
                    values[i] = null;
                    return "repeat-y";
                }
            }
            // Only the first non-null token is examined; if it is not a repeat keyword the result
            // is null even when a later token is one.
            break; // at most find one result
        }
        return null;
    }
}
