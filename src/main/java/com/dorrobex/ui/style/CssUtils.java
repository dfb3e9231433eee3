package com.dorrobex.ui.style;

import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParser;

import java.util.Locale;

/**
 * Border value helpers: which keys are border keys, and which token of a border shorthand is its
 * style, colour or width. Style codes: 0 solid, 1 dashed, 2 dotted, -12 none.
 */
public final class CssUtils {

    public static final int STYLE_SOLID = 0;

    public static final int STYLE_DASHED = 1;

    public static final int STYLE_DOTTED = 2;

    public static final int STYLE_NONE = -12;

    private CssUtils() {
    }

    /** border, borderTop..., border*Width/Color/Style and border*Radius. */
    public static boolean isBorderValue(String key) {
        // Any key starting with "border" counts, as a prefix match; a null key is no border key.
        return key != null && key.startsWith("border");
    }

    public static boolean isNone(String value) {
        return value != null && "none".equalsIgnoreCase(value.trim());
    }

    /** The style code of a style keyword, or null when the text is none of them. */
    public static Integer parseStyle(String value) {
        if (value == null) {
            return null;
        }
        // Keywords are matched trimmed and ignoring case. Locale.US keeps the lowering independent
        // of the device locale. double, groove, ridge, inset and outset all draw as solid.
        switch (value.trim().toLowerCase(Locale.US)) {
            case "solid":
            case "double":
            case "groove":
            case "ridge":
            case "inset":
            case "outset":
                return STYLE_SOLID;
            case "dashed":
                return STYLE_DASHED;
            case "dotted":
                return STYLE_DOTTED;
            case "none":
            case "hidden":
                return STYLE_NONE;
            default:
                return null;
        }
    }

    /**
     * The first token that is a style keyword wins; null when there is none.
     */
    public static Integer findStyle(String[] parts) {
        for (String part : parts) {
            Integer style = parseStyle(part);
            if (style != null) {
                return style;
            }
        }
        return null;
    }

    /**
     * parts must hold no null element. The first colour token wins, returned as written.
     */
    public static String findColor(String[] parts) {
        for (String part : parts) {
            // The raw token is tried first, then its lower-case form, so upper-case spellings can
            // match too.
            if (ColorUtil.isColorString(part) || ColorUtil.isColorString(part.toLowerCase(Locale.US))) {
                return part;
            }
        }
        return null;
    }

    public static String findWidth(String[] parts) {
        for (String part : parts) {
            // A token read as a style keyword is never taken as a width, whatever parseLength
            // makes of it.
            if (parseStyle(part) == null && CssParser.parseLength(part) != null) {
                return part;
            }
        }
        return null;
    }
}
