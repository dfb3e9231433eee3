/*
 * Turns colour text into packed ARGB ints and provides channel helpers, a colour-name table and
 * gradient parsing. CSS-style colour strings go to ColorParser. parseColor lets CssParseException
 * reach the caller, while the other wrappers turn it into null or a caller-chosen default.
 * parseColorOrFallback takes a separate route: it tries the static name table, then the numeric
 * parser parseColorInt. The name table is filled once by the static initializer and only read
 * afterwards, so no setup call is needed before a lookup. Each caught exception is printed before
 * its substitute value is returned.
 */
package com.dorrobex.style;

import android.graphics.Color;

import com.dorrobex.engine.style.parser.ColorParser;
import com.dorrobex.engine.style.parser.ColorSyntax;
import com.dorrobex.engine.style.parser.Gradient;

import java.util.HashMap;

public class ColorUtil {

    public static final int BLACK = Color.BLACK;

    public static final int WHITE = Color.WHITE;

    /**
     * The defaults alias BLACK and WHITE, so the foreground is opaque black and the background
     * opaque white unless those constants change.
     */
    public static final int DEFAULT_FOREGROUND = BLACK;

    public static final int DEFAULT_BACKGROUND = WHITE;

    /** The colour of a box shadow that names none. */
    public static final int DEFAULT_COLOR = BLACK;

    /**
     * Each channel getter reads one 8-bit field of the packed int through Color; for 0x80FF0000,
     * alpha returns 128, red returns 255, and green and blue return 0.
     */
    public static int alpha(int color) {
        return Color.alpha(color);
    }

    public static int red(int color) {
        return Color.red(color);
    }

    public static int green(int color) {
        return Color.green(color);
    }

    public static int blue(int color) {
        return Color.blue(color);
    }

    /**
     * This strict form lets a CssParseException reach the caller; parseColorOrNull and
     * parseColorOrDefault wrap this same call and differ only in what they return on failure.
     */
    public static int parseColor(String colorString) throws CssParseException {
        return ColorParser.parse(colorString);
    }

    /**
     * Packs four 0-255 channels as alpha<<24 | red<<16 | green<<8 | blue, so argb(255, 255, 0, 0)
     * is 0xFFFF0000, the same int as Color.RED.
     */
    public static int argb(int alpha, int red, int green, int blue) {
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 安全解析颜色字符串，返回 Integer 包装类型（可能为 null）。
     */
    public static Integer parseColorOrNull(String colorString) {
        // Null is answered here before ColorParser sees it, and the boxed Integer lets a caller
        // tell a failure apart from a real colour such as 0 for transparent.
        if (colorString == null) return null;
        try {
            return parseColor(colorString);
        } catch (CssParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 带 fallback 的安全解析：优先查命名颜色，再走 {@link #parseColorInt}，
     * 数值解析失败时返回透明色 (0)。
     */
    public static int parseColorOrFallback(String colorString) {
        // Names are matched first and by exact key, so "red" hits the table while "Red" or " red"
        // falls through to parseColorInt, fails base-10 parsing and yields transparent.
        Integer named = getNamedColor(colorString);
        if (named != null) return named;
        try {
            // The -1 default appears only for null input: HashMap.get(null) finds no entry, and
            // parseColorInt then returns -1, which is the same int as WHITE.
            return parseColorInt(colorString, -1);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            // An empty string makes parseColorInt throw StringIndexOutOfBoundsException, which is
            // caught here as well.
            return Color.TRANSPARENT;
        }
    }

    public static Gradient parseGradient(String gradientString) {
        try {
            // A CssParseException becomes null here, so every caller must handle a null gradient.
            return ColorParser.parseGradient(gradientString);
        } catch (CssParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安全解析颜色字符串。解析失败时返回指定的默认色，不抛异常。
     * 底层委托 {@link ColorParser#parse(String)}。
     */
    public static int parseColorOrDefault(String colorString, int defaultColor) {
        try {
            // Unlike parseColorOrNull, this method has no null check, so null goes straight to
            // ColorParser and only CssParseException is caught; any other exception still
            // propagates.
            return parseColor(colorString);
        } catch (CssParseException e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /* ────────────── Named/Preset Colors ────────────── */

    private static final HashMap<String, Integer> COLOR_NAMES = new HashMap<String, Integer>();

    static {
        // Every key is lowercase and lookup is exact, so matching is case-sensitive. Several
        // spellings share one value, such as gray and grey, aqua and cyan, or fuchsia and magenta.
        // The map is private and written only in this block, so it is read-only once the class is
        // initialised.
        COLOR_NAMES.put("aliceblue", Color.rgb(240, 248, 255));
        COLOR_NAMES.put("antiquewhite", Color.rgb(250, 235, 215));
        COLOR_NAMES.put("aqua", Color.rgb(0, 255, 255));
        COLOR_NAMES.put("aquamarine", Color.rgb(127, 255, 212));
        COLOR_NAMES.put("azure", Color.rgb(240, 255, 255));
        COLOR_NAMES.put("beige", Color.rgb(245, 245, 220));
        COLOR_NAMES.put("bisque", Color.rgb(255, 228, 196));
        // black and white reuse the class constants, so the table cannot disagree with BLACK and
        // WHITE.
        COLOR_NAMES.put("black", BLACK);
        COLOR_NAMES.put("blanchedalmond", Color.rgb(255, 235, 205));
        COLOR_NAMES.put("blue", Color.rgb(0, 0, 255));
        COLOR_NAMES.put("blueviolet", Color.rgb(138, 43, 226));
        COLOR_NAMES.put("brown", Color.rgb(165, 42, 42));
        COLOR_NAMES.put("burlywood", Color.rgb(222, 184, 135));
        COLOR_NAMES.put("cadetblue", Color.rgb(95, 158, 160));
        COLOR_NAMES.put("chartreuse", Color.rgb(127, 255, 0));
        COLOR_NAMES.put("chocolate", Color.rgb(210, 105, 30));
        COLOR_NAMES.put("coral", Color.rgb(255, 127, 80));
        COLOR_NAMES.put("cornflowerblue", Color.rgb(100, 149, 237));
        COLOR_NAMES.put("cornsilk", Color.rgb(255, 248, 220));
        COLOR_NAMES.put("crimson", Color.rgb(220, 20, 60));
        COLOR_NAMES.put("cyan", Color.rgb(0, 255, 255));
        COLOR_NAMES.put("darkblue", Color.rgb(0, 0, 139));
        COLOR_NAMES.put("darkcyan", Color.rgb(0, 139, 139));
        COLOR_NAMES.put("darkgoldenrod", Color.rgb(184, 134, 11));
        COLOR_NAMES.put("darkgray", Color.rgb(169, 169, 169));
        COLOR_NAMES.put("darkgreen", Color.rgb(0, 100, 0));
        COLOR_NAMES.put("darkgrey", Color.rgb(169, 169, 169));
        COLOR_NAMES.put("darkkhaki", Color.rgb(189, 183, 107));
        COLOR_NAMES.put("darkmagenta", Color.rgb(139, 0, 139));
        COLOR_NAMES.put("darkolivegreen", Color.rgb(85, 107, 47));
        COLOR_NAMES.put("darkorange", Color.rgb(255, 140, 0));
        COLOR_NAMES.put("darkorchid", Color.rgb(153, 50, 204));
        COLOR_NAMES.put("darkred", Color.rgb(139, 0, 0));
        COLOR_NAMES.put("darksalmon", Color.rgb(233, 150, 122));
        COLOR_NAMES.put("darkseagreen", Color.rgb(143, 188, 143));
        COLOR_NAMES.put("darkslateblue", Color.rgb(72, 61, 139));
        COLOR_NAMES.put("darkslategray", Color.rgb(47, 79, 79));
        COLOR_NAMES.put("darkslategrey", Color.rgb(47, 79, 79));
        COLOR_NAMES.put("darkturquoise", Color.rgb(0, 206, 209));
        COLOR_NAMES.put("darkviolet", Color.rgb(148, 0, 211));
        COLOR_NAMES.put("deeppink", Color.rgb(255, 20, 147));
        COLOR_NAMES.put("deepskyblue", Color.rgb(0, 191, 255));
        COLOR_NAMES.put("dimgray", Color.rgb(105, 105, 105));
        COLOR_NAMES.put("dimgrey", Color.rgb(105, 105, 105));
        COLOR_NAMES.put("dodgerblue", Color.rgb(30, 144, 255));
        COLOR_NAMES.put("firebrick", Color.rgb(178, 34, 34));
        COLOR_NAMES.put("floralwhite", Color.rgb(255, 250, 240));
        COLOR_NAMES.put("forestgreen", Color.rgb(34, 139, 34));
        COLOR_NAMES.put("fuchsia", Color.rgb(255, 0, 255));
        COLOR_NAMES.put("gainsboro", Color.rgb(220, 220, 220));
        COLOR_NAMES.put("ghostwhite", Color.rgb(248, 248, 255));
        COLOR_NAMES.put("gold", Color.rgb(255, 215, 0));
        COLOR_NAMES.put("goldenrod", Color.rgb(218, 165, 32));
        COLOR_NAMES.put("gray", Color.rgb(128, 128, 128));
        COLOR_NAMES.put("green", Color.rgb(0, 128, 0));
        COLOR_NAMES.put("greenyellow", Color.rgb(173, 255, 47));
        COLOR_NAMES.put("grey", Color.rgb(128, 128, 128));
        COLOR_NAMES.put("honeydew", Color.rgb(240, 255, 240));
        COLOR_NAMES.put("hotpink", Color.rgb(255, 105, 180));
        COLOR_NAMES.put("indianred", Color.rgb(205, 92, 92));
        COLOR_NAMES.put("indigo", Color.rgb(75, 0, 130));
        COLOR_NAMES.put("ivory", Color.rgb(255, 255, 240));
        COLOR_NAMES.put("khaki", Color.rgb(240, 230, 140));
        COLOR_NAMES.put("lavender", Color.rgb(230, 230, 250));
        COLOR_NAMES.put("lavenderblush", Color.rgb(255, 240, 245));
        COLOR_NAMES.put("lawngreen", Color.rgb(124, 252, 0));
        COLOR_NAMES.put("lemonchiffon", Color.rgb(255, 250, 205));
        COLOR_NAMES.put("lightblue", Color.rgb(173, 216, 230));
        COLOR_NAMES.put("lightcoral", Color.rgb(240, 128, 128));
        COLOR_NAMES.put("lightcyan", Color.rgb(224, 255, 255));
        COLOR_NAMES.put("lightgoldenrodyellow", Color.rgb(250, 250, 210));
        COLOR_NAMES.put("lightgray", Color.rgb(211, 211, 211));
        COLOR_NAMES.put("lightgreen", Color.rgb(144, 238, 144));
        COLOR_NAMES.put("lightgrey", Color.rgb(211, 211, 211));
        COLOR_NAMES.put("lightpink", Color.rgb(255, 182, 193));
        COLOR_NAMES.put("lightsalmon", Color.rgb(255, 160, 122));
        COLOR_NAMES.put("lightseagreen", Color.rgb(32, 178, 170));
        COLOR_NAMES.put("lightskyblue", Color.rgb(135, 206, 250));
        COLOR_NAMES.put("lightslategray", Color.rgb(119, 136, 153));
        COLOR_NAMES.put("lightslategrey", Color.rgb(119, 136, 153));
        COLOR_NAMES.put("lightsteelblue", Color.rgb(176, 196, 222));
        COLOR_NAMES.put("lightyellow", Color.rgb(255, 255, 224));
        COLOR_NAMES.put("lime", Color.rgb(0, 255, 0));
        COLOR_NAMES.put("limegreen", Color.rgb(50, 205, 50));
        COLOR_NAMES.put("linen", Color.rgb(250, 240, 230));
        COLOR_NAMES.put("magenta", Color.rgb(255, 0, 255));
        COLOR_NAMES.put("maroon", Color.rgb(128, 0, 0));
        COLOR_NAMES.put("mediumaquamarine", Color.rgb(102, 205, 170));
        COLOR_NAMES.put("mediumblue", Color.rgb(0, 0, 205));
        COLOR_NAMES.put("mediumorchid", Color.rgb(186, 85, 211));
        COLOR_NAMES.put("mediumpurple", Color.rgb(147, 112, 219));
        COLOR_NAMES.put("mediumseagreen", Color.rgb(60, 179, 113));
        COLOR_NAMES.put("mediumslateblue", Color.rgb(123, 104, 238));
        COLOR_NAMES.put("mediumspringgreen", Color.rgb(0, 250, 154));
        COLOR_NAMES.put("mediumturquoise", Color.rgb(72, 209, 204));
        COLOR_NAMES.put("mediumvioletred", Color.rgb(199, 21, 133));
        COLOR_NAMES.put("midnightblue", Color.rgb(25, 25, 112));
        COLOR_NAMES.put("mintcream", Color.rgb(245, 255, 250));
        COLOR_NAMES.put("mistyrose", Color.rgb(255, 228, 225));
        COLOR_NAMES.put("moccasin", Color.rgb(255, 228, 181));
        COLOR_NAMES.put("navajowhite", Color.rgb(255, 222, 173));
        COLOR_NAMES.put("navy", Color.rgb(0, 0, 128));
        COLOR_NAMES.put("oldlace", Color.rgb(253, 245, 230));
        COLOR_NAMES.put("olive", Color.rgb(128, 128, 0));
        COLOR_NAMES.put("olivedrab", Color.rgb(107, 142, 35));
        COLOR_NAMES.put("orange", Color.rgb(255, 165, 0));
        COLOR_NAMES.put("orangered", Color.rgb(255, 69, 0));
        COLOR_NAMES.put("orchid", Color.rgb(218, 112, 214));
        COLOR_NAMES.put("palegoldenrod", Color.rgb(238, 232, 170));
        COLOR_NAMES.put("palegreen", Color.rgb(152, 251, 152));
        COLOR_NAMES.put("paleturquoise", Color.rgb(175, 238, 238));
        COLOR_NAMES.put("palevioletred", Color.rgb(219, 112, 147));
        COLOR_NAMES.put("papayawhip", Color.rgb(255, 239, 213));
        COLOR_NAMES.put("peachpuff", Color.rgb(255, 218, 185));
        COLOR_NAMES.put("peru", Color.rgb(205, 133, 63));
        COLOR_NAMES.put("pink", Color.rgb(255, 192, 203));
        COLOR_NAMES.put("plum", Color.rgb(221, 160, 221));
        COLOR_NAMES.put("powderblue", Color.rgb(176, 224, 230));
        COLOR_NAMES.put("purple", Color.rgb(128, 0, 128));
        COLOR_NAMES.put("red", Color.rgb(255, 0, 0));
        COLOR_NAMES.put("rosybrown", Color.rgb(188, 143, 143));
        COLOR_NAMES.put("royalblue", Color.rgb(65, 105, 225));
        COLOR_NAMES.put("saddlebrown", Color.rgb(139, 69, 19));
        COLOR_NAMES.put("salmon", Color.rgb(250, 128, 114));
        COLOR_NAMES.put("sandybrown", Color.rgb(244, 164, 96));
        COLOR_NAMES.put("seagreen", Color.rgb(46, 139, 87));
        COLOR_NAMES.put("seashell", Color.rgb(255, 245, 238));
        COLOR_NAMES.put("sienna", Color.rgb(160, 82, 45));
        COLOR_NAMES.put("silver", Color.rgb(192, 192, 192));
        COLOR_NAMES.put("skyblue", Color.rgb(135, 206, 235));
        COLOR_NAMES.put("slateblue", Color.rgb(106, 90, 205));
        COLOR_NAMES.put("slategray", Color.rgb(112, 128, 144));
        COLOR_NAMES.put("slategrey", Color.rgb(112, 128, 144));
        COLOR_NAMES.put("snow", Color.rgb(255, 250, 250));
        COLOR_NAMES.put("springgreen", Color.rgb(0, 255, 127));
        COLOR_NAMES.put("steelblue", Color.rgb(70, 130, 180));
        COLOR_NAMES.put("tan", Color.rgb(210, 180, 140));
        COLOR_NAMES.put("teal", Color.rgb(0, 128, 128));
        COLOR_NAMES.put("thistle", Color.rgb(216, 191, 216));
        COLOR_NAMES.put("tomato", Color.rgb(255, 99, 71));
        COLOR_NAMES.put("turquoise", Color.rgb(64, 224, 208));
        COLOR_NAMES.put("violet", Color.rgb(238, 130, 238));
        COLOR_NAMES.put("wheat", Color.rgb(245, 222, 179));
        COLOR_NAMES.put("white", WHITE);
        COLOR_NAMES.put("whitesmoke", Color.rgb(245, 245, 245));
        COLOR_NAMES.put("yellow", Color.rgb(255, 255, 0));
        COLOR_NAMES.put("yellowgreen", Color.rgb(154, 205, 50));
        // transparent maps to 0, the same int that parseColorOrFallback returns after a numeric
        // parse failure, so a 0 from that method can mean either case.
        COLOR_NAMES.put("transparent", Color.TRANSPARENT);
    }

    /**
     * An unknown name gives null rather than a default, so callers can fall back; a null name also
     * gives null, because HashMap accepts a null key.
     */
    public static Integer getNamedColor(String name) {
        return COLOR_NAMES.get(name);
    }

    public static boolean isNamedColor(String name) {
        return COLOR_NAMES.containsKey(name);
    }

    /**
     * The syntax check runs first, so the name table is consulted only for values that ColorSyntax
     * rejects.
     */
    public static boolean isColorString(String value) {
        return ColorSyntax.isValid(value) || isNamedColor(value);
    }

    /**
     * 数值解析。支持:
     *   - 可选负号 + 十进制数字             "123"、"-123"
     *   - "0x" / "0X" + 十六进制            "0xff0000"
     *   - "0" + 八进制                       "0755"
     *   - "#" + 十六进制                     "#ff0000"
     * 输入为 null 时返回默认值；数字部分无法解析时抛 NumberFormatException。
     */
    public static final int parseColorInt(CharSequence colorString, int defaultColor)
            throws NumberFormatException {
        // Only null becomes the default; any other input, an empty one included, goes on to
        // charAt(0).
        if (colorString == null) return defaultColor;

        int len = colorString.length();
        int firstDigit;

        String str = colorString.toString();
        boolean negative = false;
        // A leading minus moves the start past it and is applied by the final multiply; "-123"
        // sets firstDigit to 1, parses "123" and returns -123.
        if ('-' == str.charAt(0)) {
            negative = true;
            firstDigit = 1;
        } else {
            firstDigit = 0;
        }

        int radix;
        int index = firstDigit;
        // A leading zero selects the base from the next character, and a zero with no next
        // character ("0" or "-0") returns 0 at once; input with no prefix at all is read as
        // decimal.
        if ('0' == str.charAt(index)) {
            // Quick check for a zero by itself
            if (index == len - 1) return 0;
            char c = str.charAt(index + 1);

            // Hex skips both prefix characters, so "0x1F" parses "1F" in base 16 to 31; "0x" alone
            // leaves an empty substring, which Long.parseLong rejects with NumberFormatException.
            if ('x' == c || 'X' == c) { // Hex?
                index += 2;
                radix = 16;
            }
            else { // Octal?
                // Any other character after the zero means octal, so "0755" parses "755" in base 8
                // to 493, while "089" throws NumberFormatException because 8 and 9 are not octal
                // digits.
                index++;
                radix = 8;
            }
        }
        else if ('#' == str.charAt(index)) {
            index++;
            radix = 16;
        }
        else
            radix = 10;

        // Long.parseLong also accepts its own sign, so "--5" parses the substring "-5" and then
        // negates it to 5.
        return ((int) Long.parseLong(str.substring(index), radix)) * (negative ? -1 : 1);

    }
}
