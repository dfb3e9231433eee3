/*
 * Parses a CSS font shorthand string into a font description (family, pixel size, weight, style,
 * variant) and turns it into an Android Typeface on demand. parse splits the input into tokens,
 * matches keywords for weight, style and variant, and sorts the remaining tokens into size or
 * family. Only inputs that yield a size followed by at least one more token are filled in and
 * cached. getTypeface resolves the font once from family, italic, bold and weight and keeps it.
 * equals and hashCode look at family, size, style and weight.
 */
package com.dorrobex.canvas.paint.text;

import android.graphics.Typeface;
import android.os.Build;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.FontCache;
import com.evdavex.io.StringUtils;

import java.util.Hashtable;

public class TextStyle {
    public static final Typeface defaultTypeface = Typeface.SANS_SERIF;
    /**
     * Shared by all callers and keyed by the raw input string; Hashtable is synchronized. Entries
     * are never removed, and cached instances are mutable, so changing one through a setter also
     * changes what later parse calls with the same string return.
     */
    private static Hashtable<String, TextStyle> cache = new Hashtable<String, TextStyle>();
    /**
     * Defaults returned when parse rejects its input: sans-serif, size 10.5, weight 400, with
     * style and variant left null.
     */
    private String family = "sans-serif";
    private Float size = Float.valueOf(10.5f);
    private String style;
    private String variant;
    private Integer weight = Integer.valueOf(400);
    /**
     * Built once by getTypeface and not reset by the setters, so the fields have to be set before
     * the first getTypeface.
     */
    private Typeface typeface;
    private static int toStyleFlags(boolean bold, boolean italic) {
        // e.g. bold and italic both true give BOLD | ITALIC, which equals Typeface.BOLD_ITALIC.
        int flags = Typeface.NORMAL;
        if (bold) {
            flags |= Typeface.BOLD;
        }
        if (italic) {
            flags |= Typeface.ITALIC;
        }
        return flags;
    }
    private static Typeface resolveTypeface(String family, boolean italic, boolean bold, int weight) {
        final int style = toStyleFlags(bold, italic);
        // A family known to FontCache is used first; otherwise the family name is lowercased and
        // resolved by the system, and null is passed through unchanged.
        final Typeface typeface = FontCache.getTypeface(family);
        Typeface base;
        if (typeface != null) {
            base = Typeface.create(typeface, style);
        } else {
            base = Typeface.create((family != null) ? family.toLowerCase() : family, style);
        }
        // On API 28 and later the numeric weight and italic flag replace the coarse style, so
        // weight 600 gets its own weight here; on older versions it is drawn as not bold.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            base = Typeface.create(base, weight, italic);
        }
        return base;
    }
    public static TextStyle parse(final ModuleContext context, final String value) {
        // A cache hit returns the same shared instance that an earlier call built.
        TextStyle cached = TextStyle.cache.get(value);
        if (cached != null) {
            return cached;
        }
        final TextStyle textStyle = new TextStyle();
        final String[] array = CssParser.split(value);
        // Input with fewer than two tokens, such as "12px" alone, returns a fresh default style
        // that is not cached.
        if (array.length < 2) {
            return textStyle;
        }
        String normalizedId = null;
        String style = null;
        int weight = 400;
        // Holds the token index of the size, not the size itself; the size token is kept in
        // normalizedId.
        int size = -1;
        String variant = null;
        String family = null;
        int idx = 0;
        while (idx < array.length) {
            String v = array[idx];
            switch (v) {
                case "bolder": {
                    // "bolder" and "lighter" set fixed weights of 700 and 100 rather than
                    // adjusting a parent weight.
                    weight = 700;
                    break;
                }
                case "bold": {
                    weight = 700;
                    break;
                }
                case "lighter": {
                    weight = 100;
                    break;
                }
                case "italic": {
                    style = v;
                    break;
                }
                case "oblique": {
                    style = v;
                    break;
                }
                case "normal": {
                    // "normal" changes nothing, so style, weight and variant keep whatever they
                    // hold.
                    break;
                }
                case "100": {
                    weight = 100;
                    break;
                }
                case "200": {
                    weight = 200;
                    break;
                }
                case "300": {
                    weight = 300;
                    break;
                }
                case "500": {
                    weight = 500;
                    break;
                }
                case "600": {
                    weight = 600;
                    break;
                }
                case "700": {
                    weight = 700;
                    break;
                }
                case "800": {
                    weight = 800;
                    break;
                }
                case "900": {
                    weight = 900;
                    break;
                }
                case "small-caps": {
                    variant = v;
                    break;
                }
                default: {
                    // a token that looks like a length is the size, anything else the family
                    if (StringUtils.isLengthStart(v.charAt(0)) && StringUtils.isLengthEnd(v.charAt(v.length() - 1))) {
                        size = idx;
                        normalizedId = v;
                    } else {
                        family = v;
                    }
                    break;
                }
            }
            ++idx;
        }
        // A size is required and must not be the last token: "bold 12px Arial" passes with the
        // size at index 1 of 3, while "Arial 12px" and "bold Arial" return defaults.
        if (size < 0 || size == array.length - 1) {
            return textStyle;
        }
        if (variant == null) {
            variant = "normal";
        }
        if (normalizedId == null) {
            normalizedId = "10.5px";
        }
        if (family == null) {
            family = "sans-serif";
        }
        if (style == null) {
            style = "normal";
        }
        textStyle.setStyle(style);
        textStyle.setVariant(variant);
        textStyle.setWeight(weight);
        textStyle.setFamily(family);
        // The size token is parsed as a CSS length and converted to pixels by the context's style
        // resolver before it is stored.
        final CssLength length = CssParser.parseLength(normalizedId);
        textStyle.setSize(Float.valueOf(context.getStyleResolver().convertToPx(length).floatValue()));
        // Only fully parsed styles are cached.
        TextStyle.cache.put(value, textStyle);
        return textStyle;
    }
    public String getFamily() {
        return this.family;
    }
    public void setWeight(final int weight) {
        this.weight = weight;
    }
    public void setSize(final Float size) {
        this.size = size;
    }
    public void setFamily(final String family) {
        this.family = family;
    }
    public Float getSize() {
        return this.size;
    }
    public void setVariant(final String variant) {
        this.variant = variant;
    }
    public int getWeight() {
        return this.weight;
    }
    public void setStyle(final String style) {
        this.style = style;
    }
    public boolean isBold() {
        // Weights of 700 and above count as bold, so 600 does not.
        return this.weight >= 700;
    }
    public boolean isItalic() {
        // "oblique" is treated the same as "italic".
        return this.style != null && (this.style.equals("italic") || this.style.equals("oblique"));
    }
    public boolean isSmallCaps() {
        return this.variant != null && this.variant.equals("small-caps");
    }
   public Typeface getTypeface() {
        if (this.typeface == null) {
            this.typeface = resolveTypeface(this.getFamily(), this.isItalic(), this.isBold(), this.getWeight());
        }
        return this.typeface;
    }
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Variant and typeface are not compared, so two styles that differ only in small-caps are
        // equal.
        if (o != null && this.getClass() == o.getClass()) {
            final TextStyle font = (TextStyle)o;
            if (this.family == null) {
                if (font.family != null) {
                    return false;
                }
            }
            else if (!this.family.equals(font.family)) {
                return false;
            }
            if (this.size == null) {
                if (font.size != null) {
                    return false;
                }
            }
            else if (!this.size.equals(font.size)) {
                return false;
            }
            if (this.style == null) {
                if (font.style != null) {
                    return false;
                }
            }
            else if (!this.style.equals(font.style)) {
                return false;
            }
            return this.weight == null ? font.weight == null : this.weight.equals(font.weight);
        }
        return false;
    }
    @Override
    public int hashCode() {
        final String family = this.family;
        int styleHash = 0;
        int familyHash;
        if (family != null) {
            familyHash = family.hashCode();
        }
        else {
            familyHash = 0;
        }
        final Float size = this.size;
        int sizeHash;
        if (size != null) {
            sizeHash = size.hashCode();
        }
        else {
            sizeHash = 0;
        }
        final Integer weight = this.weight;
        int weightHash;
        if (weight != null) {
            weightHash = weight.hashCode();
        }
        else {
            weightHash = 0;
        }
        final String style = this.style;
        if (style != null) {
            styleHash = style.hashCode();
        }
        // Combines the same four fields that equals compares using the usual 31 multiplier, with
        // null fields contributing 0.
        return ((familyHash * 31 + sizeHash) * 31 + weightHash) * 31 + styleHash;
    }
    @Override
    public String toString() {
        return "Font{family=" + this.family + ", size=" + this.size + ", weight=" + this.weight + ", style=" + this.style + ", variant=" + this.variant + '}';
    }
}
