package com.dorrobex.engine.style.parser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParseException;
import com.dorrobex.style.CssParser;

import java.util.Locale;

/**
 * CSS colours (#rgb, #rgba, #rrggbb, #rrggbbaa, rgb(), rgba(), transparent and the named colours)
 * and linear-gradient() values.
 */
public final class ColorParser {

    private ColorParser() {
    }

    public static int parse(String value) throws CssParseException {
        if (value == null) {
            throw new CssParseException("no colour");
        }
        // Lower-cased so hex digits, function names and keywords match in any case; the raw value
        // is only used in error messages.
        String v = value.trim().toLowerCase(Locale.US);
        Integer named = ColorUtil.getNamedColor(v);
        if (named != null) {
            return named;
        }
        if ("transparent".equals(v)) {
            return Color.TRANSPARENT;
        }
        if (v.startsWith("#")) {
            // A bare "#" leaves empty hex, which fails to parse and so gives the error.
            return parseHex(value, v.substring(1));
        }
        if (v.startsWith("rgb") && v.endsWith(")")) {
            // The same path serves rgb and rgba, and either accepts three or four arguments.
            return parseFunction(value, v.substring(v.indexOf('(') + 1, v.length() - 1));
        }
        throw new CssParseException("bad colour: " + value);
    }

    private static int parseHex(String value, String hex) throws CssParseException {
        // Short forms double each digit: "f80" gives "ff8800", "f80c" gives "ff8800cc".
        if (hex.length() == 3 || hex.length() == 4) {
            StringBuilder full = new StringBuilder();
            for (int i = 0; i < hex.length(); i++) {
                full.append(hex.charAt(i)).append(hex.charAt(i));
            }
            hex = full.toString();
        }
        try {
            // Parsed as a long so that eight digits fit without overflowing an int.
            long n = Long.parseLong(hex, 16);
            // Lengths other than 6 or 8 after expansion (for example 5 or 7) fall through to the
            // error.
            if (hex.length() == 6) {
                // Six digits get full alpha: "ff8800" gives 0xFFFF8800.
                return (int) (0xFF000000L | n);
            }
            if (hex.length() == 8) {
                // CSS order is rrggbbaa
                return (int) (((n & 0xFF) << 24) | (n >>> 8));
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new CssParseException("bad colour: " + value);
    }

    private static int parseFunction(String value, String args) throws CssParseException {
        // Splits on commas only, so the space-separated form "rgb(255 0 0)" is one part and is
        // rejected.
        String[] parts = args.split(",");
        if (parts.length != 3 && parts.length != 4) {
            throw new CssParseException("bad colour: " + value);
        }
        try {
            int[] rgb = new int[3];
            for (int i = 0; i < 3; i++) {
                String p = parts[i].trim();
                // Percentages map 0–100 onto 0–255: 50% gives 127.5, which rounds to 128.
                float c = p.endsWith("%") ? Float.parseFloat(p.substring(0, p.length() - 1)) * 2.55f
                        : Float.parseFloat(p);
                // Out-of-range channels are clamped: 300 gives 255, -5 gives 0.
                rgb[i] = Math.max(0, Math.min(255, Math.round(c)));
            }
            float alpha = 1f;
            if (parts.length == 4) {
                String p = parts[3].trim();
                // Alpha is a 0–1 number or a percentage: 50% gives 0.5.
                alpha = p.endsWith("%") ? Float.parseFloat(p.substring(0, p.length() - 1)) / 100f
                        : Float.parseFloat(p);
            }
            // 0.5 gives 127.5, which rounds to 128; values outside 0–1 are clamped.
            int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
            return Color.argb(a, rgb[0], rgb[1], rgb[2]);
        } catch (NumberFormatException e) {
            throw new CssParseException("bad colour: " + value);
        }
    }

    /**
     * "linear-gradient([to side | angle,] colour, colour...)"; without a direction it runs top to
     * bottom.
     */
    public static Gradient parseGradient(String value) throws CssParseException {
        String v = value == null ? "" : value.trim();
        int open = v.indexOf('(');
        // The name is matched in any case. Anything not starting with "linear-gradient" is
        // rejected, "repeating-linear-gradient" included.
        if (!v.toLowerCase(Locale.US).startsWith("linear-gradient") || open < 0 || !v.endsWith(")")) {
            throw new CssParseException("bad gradient: " + value);
        }
        String[] parts = CssParser.splitList(v.substring(open + 1, v.length() - 1));
        GradientDrawable.Orientation direction = GradientDrawable.Orientation.TOP_BOTTOM;
        int first = 0;
        if (parts.length > 0) {
            // The first part counts as a direction only if it parses as one; otherwise it is the
            // first colour.
            GradientDrawable.Orientation given = parseDirection(parts[0]);
            if (given != null) {
                direction = given;
                first = 1;
            }
        }
        // At least two colours must remain after the direction.
        if (parts.length - first < 2) {
            throw new CssParseException("a gradient needs two colours: " + value);
        }
        int[] colors = new int[parts.length - first];
        for (int i = first; i < parts.length; i++) {
            // a colour stop may carry a position after the colour; only the colour is kept
            colors[i - first] = parse(CssParser.split(parts[i])[0]);
        }
        return new Gradient(colors, direction);
    }

    private static GradientDrawable.Orientation parseDirection(String part) {
        String p = part.trim().toLowerCase(Locale.US);
        if (p.endsWith("deg")) {
            try {
                int deg = Math.round(Float.parseFloat(p.substring(0, p.length() - 3)));
                // Brought into 0–359: -90deg gives 270, 450deg gives 90.
                deg = ((deg % 360) + 360) % 360;
                // CSS angles: 0deg runs upwards, 90deg to the right
                GradientDrawable.Orientation[] byEighth = {
                        GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
                        GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
                        GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
                        GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL};
                // Rounded to the nearest eighth of a turn. 100deg gives 2.22, so index 2 and
                // LEFT_RIGHT. 350deg gives 7.78, which rounds to 8, and % 8 turns that back into 0
                // (BOTTOM_TOP).
                return byEighth[Math.round(deg / 45f) % 8];
            } catch (NumberFormatException e) {
                // An unreadable angle is "not a direction", so the part is then read as a colour
                // and fails there.
                return null;
            }
        }
        if (!p.startsWith("to ")) {
            return null;
        }
        // Plain substring checks. Corners are tested before single sides, so "to top left" gives
        // BR_TL, running from bottom-right to top-left.
        boolean top = p.contains("top"), bottom = p.contains("bottom");
        boolean left = p.contains("left"), right = p.contains("right");
        if (top && left) return GradientDrawable.Orientation.BR_TL;
        if (top && right) return GradientDrawable.Orientation.BL_TR;
        if (bottom && left) return GradientDrawable.Orientation.TR_BL;
        if (bottom && right) return GradientDrawable.Orientation.TL_BR;
        if (top) return GradientDrawable.Orientation.BOTTOM_TOP;
        if (left) return GradientDrawable.Orientation.RIGHT_LEFT;
        if (right) return GradientDrawable.Orientation.LEFT_RIGHT;
        // "to bottom", and a "to " with no known side, both run top to bottom.
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }
}
