/*
 * Value holder for a resolved font: size, style flags, numeric weight and family. The fields are
 * boxed, so an unset value stays null. fromJson fills all four from a style map, equals and
 * hashCode compare the same four fields with null matching only null, and the static helpers
 * convert rem to pixels and CSS escape content to a character.
 */
package com.dorrobex.ui.style;

import android.graphics.Typeface;

import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParser;

/**
 * Matched fonts.
 */
public class FontStyle {
    public static final int DEFAULT_STYLE = ColorUtil.DEFAULT_FOREGROUND;

    private Float fontSize;
    private Integer style;
    private Integer weight;
    private String family;

    /**
     * Each field is read from its own key; the integer fontSize is stored as a float.
     */
    public static FontStyle fromJson(StyleMap json) {
        if (json == null) {
            return null;
        }
        FontStyle font = new FontStyle();
        font.setFamily(json.getString("family"));
        font.setWeight(json.getInteger("weight").intValue());
        font.setStyle(json.getInteger("style").intValue());
        font.setFontSize(json.getInteger("fontSize").intValue());
        return font;
    }

    /**
     * transform rem to pixel.
     */
    public static float toPixels(float rem) {
        // Uses a 16-pixel root size: 1.5 rem gives 24.
        return rem * 16;
    }

    /**
     * After normalizing, content starting with a backslash is read as hex digits and turned into a
     * single char, for example "\e900" gives the char with code 0xE900; anything else is returned
     * as normalized.
     */
    public static String decodeEscape(String value) {
        String content = CssParser.normalize(value);
        if ('\\' != content.charAt(0)) return content;
        return String.valueOf((char) Integer.parseInt(content.substring(1), 16));
    }

    /**
     * @return font size.
     */
    public Float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
    }

    public void setWeight(int weight) {
        this.weight = weight;

    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    public boolean isBold() {
        // A numeric weight of 700 and above is bold, as CSS counts it.
        return weight != null && weight >= 700;
    }

    public boolean isItalic() {
        // style holds Typeface style flags, as SelectAdapter builds its typeface from them.
        return style != null && (style & Typeface.ITALIC) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontStyle f = (FontStyle) o;

        // Two fonts are equal only when all four fields match, each null equal only to null;
        // hashCode mixes the same fields, so equal fonts hash alike.
        if (family != null ? !family.equals(f.family) : f.family != null) return false;
        if (fontSize != null ? !fontSize.equals(f.fontSize) : f.fontSize != null) return false;
        if (style != null ? !style.equals(f.style) : f.style != null) return false;
        if (weight != null) {
            return weight.equals(f.weight);
        }
        if (f.weight == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = family != null ? family.hashCode() : 0;
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (weight != null ? weight.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Font{" +
                "family=" + family +
                ", size=" + fontSize +
                ", weight='" + weight + '\'' +
                ", style='" + style + '\'' +
                '}';
    }
}
