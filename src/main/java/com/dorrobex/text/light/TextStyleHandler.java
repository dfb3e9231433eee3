/*
 * Maps style keys from a StyleMap onto a TextLightView and reads some of them back. setProperty
 * walks every key in the map, and applyAttribute sends each key to an apply method that re-reads
 * its own value from the same map. Keys without a case are ignored, and getProperty answers a
 * fixed set of keys and defers the rest to the superclass. Placeholder text and placeholder
 * styling share one TextTag stored on the view under a fixed tag key. Placeholder,
 * placeholder-style and placeholder-class calls therefore build up on the same object, and each
 * one pushes the tag's text to the view as its hint.
 */
package com.dorrobex.text.light;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.MatchedStyle;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.engine.style.hint.TextTag;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.ViewComponent;
import com.torlalia.jeeplus.onelogistics.R;

import java.util.Set;

public class TextStyleHandler<T extends TextLightView> extends ViewComponent<T> {

    public TextStyleHandler(ModuleContext context) {
        super(context);
    }

    /**
     * A null style, such as an unmatched placeholder class, leaves the tag alone. Otherwise a
     * missing tag is created with empty text, and color and fontSize are copied only when present,
     * so earlier values survive a style that lacks them.
     */
    private void applyTagStyle(TextLightView v, StyleMap style) {
        if (style == null) {
            return ;
        }

        TextTag tag = (TextTag) v.getTag(R.color.ripple_material_light);
        if (tag == null) {
            tag = new TextTag("");
            v.setTag(R.color.ripple_material_light, tag);
        }
        // When parseColorOrNull yields null, the tag keeps its current color.
        Integer color = ColorUtil.parseColorOrNull(style.getString("color"));
        if (color != null) {
            tag.setColor(color);
        }
        String fontSizeValue = style.getString("fontSize");
        if (fontSizeValue != null) {
            // The parsed size is truncated to an int.
            tag.setSize(CssParser.parseSize(fontSizeValue).intValue());
        }
        // After each style change the hint is refreshed with the tag's text.
        v.setHint(tag.getText());
    }

    @Override
    public Object getProperty(T view, String key) {
        // "text" and "value" both read the displayed text, and "maxLines" and "placeholder" answer
        // null.
        switch (key) {
            case "text":
                return getText(view);
            case "value":
                return getText(view);
            case "color":
                return getColor(view);
            case "placeholder":
                return getPlaceholder(view);
            case "textAlign":
                return getTextAlign(view);

            case "lineHeight":
                // lineHeight is returned as a float although the view reports an int.
                return getLineHeight(view);
            case "maxLines":
                return getMaxLines(view);
        }
        return super.getProperty(view, key);
    }

    @Override
    public void setProperty(T itemView, StyleMap style) {
        // Keys are applied one at a time in the map's iteration order. Where two keys set the same
        // view state, such as textAlign and direction both setting gravity, the one applied later
        // wins.
        Set<String> keys = style.keySet();
        for (String k : keys){
            applyAttribute(itemView, k, style);
        }
    }

    public void applyAttribute(TextLightView itemView, String key, StyleMap style) {
        // A key with no matching case falls through and changes nothing.
        switch (key) {
            case "text":
                applyText(itemView, style);
                return;
            case "color":
                applyColor(itemView, style);
                return;
            case "placeholder":
                applyPlaceholder(itemView, style);
                return;
            case "markupEnabled":
                applyMarkupEnabled(itemView, style);
                return;
            case "maxLines":
                applyMaxLines(itemView, style);
                return;
            case "lineHeight":
                applyLineHeight(itemView, style);
                return;
            case "textAlign":
                applyTextAlign(itemView, style);
                return;
            case "direction":
                applyDirection(itemView, style);
                return;
            case "unicodeBidi":
                applyUnicodeBidi(itemView, style);
                return;

            case "fontWeight":
                applyFontWeight(itemView, style);
                return;
            case "fontFamily":
                applyFontFamily(itemView, style);
                return;
            case "fontStyle":
                applyFontStyle(itemView, style);
                return;
            case "textOverflow":
                applyTextOverflow(itemView, style);
                return;
            case "fontSize":
                applyFontSize(itemView, style);
                return;
            case "letterSpacing":
                applyLetterSpacing(itemView, style);
                return;
            case "whiteSpace":
                applyWhiteSpace(itemView, style);
                return;
            case "wordBreak":
                applyWordBreak(itemView, style);
                return;
            case "textDecoration":
                applyTextDecoration(itemView, style);
                return;
            case "textIndent":
                applyTextIndent(itemView, style);
                return;
            case "textShadow":
                applyTextShadow(itemView, style);
                return;
            case "fontVariant":
                applyFontVariant(itemView, style);
                return ;

            case "userSelect":
                applyUserSelect(itemView, style);
                return;

            case "content":
                applyContent(itemView, style);
                return;
            case "placeholder-class":
                applyPlaceholderClass(itemView, style);
                return ;
            case "placeholder-style":
                applyPlaceholderStyle(itemView, style);
                return ;
        }
    }

    protected void applyTextAlign(TextLightView view, StyleMap style) {
        // Only center, left and right change gravity, and any other value keeps the current one.
        String align = style.getString("textAlign");
        switch (align) {
            case "center":
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            case "left":
                view.setGravity(Gravity.LEFT);
                return;
            case "right":
                view.setGravity(Gravity.RIGHT);
                return;
        }
    }

    protected void applyText(TextLightView view, StyleMap style) {
        view.setText(style.getString("text"));
    }

    private Object getText(TextLightView v) {
        return v.getText();
    }

    private Object getColor(TextLightView v) {
        return v.getTextColor();
    }

    private Object getMaxLines(TextLightView v) {
        return null;
    }

    private Object getLineHeight(TextLightView v) {
        return (float) v.getLineHeight();
    }

    private Object getPlaceholder(TextLightView v) {
        return null;
    }

    private Object getTextAlign(TextLightView v) {
        // Gravity.LEFT is 0x03, RIGHT 0x05 and CENTER_HORIZONTAL 0x01, so each test compares
        // against the full mask and LEFT goes first. Example: RIGHT gives 5 & 3 = 1, which is not
        // LEFT, then 5 & 5 = 5, so "right". CENTER_HORIZONTAL fails both earlier tests and gives
        // "center", and 0 falls through to "left".
        int g = v.getGravity();
        if ((g & Gravity.LEFT) == Gravity.LEFT) {
            return "left";
        } else if ((g & Gravity.RIGHT) == Gravity.RIGHT) {
            return "right";
        } else if ((g & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL){
            return "center";
        } else {
            return "left";
        }
    }

    /**
     * markupEnabled
     */
    private void applyMarkupEnabled(TextLightView view, StyleMap style) {
    }

    /**
     * maxLines
     */
    private void applyMaxLines(TextLightView view, StyleMap style) {
    }

    /**
     * lineHeight
     */
    private void setLineHeight(TextLightView v, String value) {
    }

    private void applyLineHeight(TextLightView view, StyleMap style) {
        String value = style.getString("lineHeight");
        setLineHeight(view, value);
    }

    /**
     * direction
     */
    private void applyDirection(TextLightView view, StyleMap style) {
        String value = style.getString("direction");
        // ltr and rtl also set gravity to left or right, replacing any earlier textAlign. inherit
        // changes only the direction, and other values do nothing.
        switch (value) {
            case "ltr":
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
                view.setGravity(Gravity.LEFT);
                return;
            case "rtl":
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                view.setGravity(Gravity.RIGHT);
                return;
            case "inherit":
                view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                return;
        }
    }

    /**
     * unicodeBidi
     */
    private void applyUnicodeBidi(TextLightView view, StyleMap style) {
    }

    /**
     * fontWeight
     */
    private void applyFontWeight(TextLightView view, StyleMap style) {
    }

    /**
     * fontFamily
     */
    private void applyFontFamily(TextLightView view, StyleMap style) {
    }

    /**
     * fontStyle
     */
    private void applyFontStyle(TextLightView view, StyleMap style) {
    }

    /**
     * textOverflow: clip|ellipsis|string
     */
    private void applyTextOverflow(TextLightView view, StyleMap style) {
        String type = style.getString("textOverflow");
        // Only ellipsis changes the view, truncating at the end. clip and string return without
        // any change.
        switch (type) {
            case "clip":
                return;
            case "ellipsis":
                view.setEllipsize(TextUtils.TruncateAt.END);
                return;
            case "string":

                return;
        }
    }

    /**
     * fontSize
     */
    private void applyFontSize(TextLightView view, StyleMap style) {
    }

    /**
     * color
     */
    private void applyColor(TextLightView view, StyleMap style) {
    }

    /**
     * letterSpacing
     */
    private void applyLetterSpacing(TextLightView view, StyleMap style) {
        int value = getIntAttr(style, "letterSpacing");
        // Dividing the pixel value by the text size gives spacing in ems, e.g. 3 at a 15 px text
        // size gives 0.2.
        float spacing = value / view.getTextSize();
        view.setLetterSpacing(spacing);
    }

    /**
     * whiteSpace: nowrap|normal...
     */
    private void applyWhiteSpace(TextLightView view, StyleMap style) {
        String val = style.getString("whiteSpace");
        if (val == null) {
            return;
        }
        // Any value containing nowrap makes the view single-line, and any other value such as
        // normal turns that off.
        view.setSingleLine(val.contains("nowrap"));
    }

    /**
     * wordBreak: normal|break-all|keep-all
     */
    private void applyWordBreak(TextLightView view, StyleMap style) {
        String value = style.getString("wordBreak");
        // break-all maps to the high-quality break strategy and keep-all to the balanced one, both
        // only on API 23 (M) and up. normal and other values change nothing.
        switch (value) {
            case "normal":
                return;
            case "break-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                }
                return;
            case "keep-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
                return;
        }
    }

    /**
     * textDecoration: underline|overline|line-through
     */
    private void applyTextDecoration(TextLightView view, StyleMap style) {
        String type = style.getString("textDecoration");
        // none and overline return without touching the paint, so an earlier underline or
        // strike-through stays.
        switch (type) {
            case "none":
                return;
            case "underline":
                // setFlags replaces every paint flag, including the anti-alias flag set when the
                // view was built, so anti-aliasing is switched back on right after. For the same
                // reason underline and line-through replace each other rather than combine.
                view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);//加上抗锯齿效果
                return;
            case "overline":
                return;
            case "line-through":
                view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);//加上抗锯齿效果
                return;
        }
    }

    /**
     * textIndent
     */
    private void applyTextIndent(TextLightView view, StyleMap style) {
    }

    /**
     * textShadow
     */
    private void applyTextShadow(TextLightView view, StyleMap style) {
        String value = style.getString("textShadow");
        // With fewer than two parts nothing changes. With exactly two parts the shadow is set
        // with those offsets, radius 1 and black. For example, "1px 2px red" gives x=1, y=2
        // and color red, with radius 1.
        String[] group = CssParser.split(value);
        if (group.length < 2) {
            return;
        }

        int color = ColorUtil.BLACK;
        int x = 0, y = 0;
        int radius = 1;

        // Four or more parts are read as x, y, radius and color, and parts after the fourth are
        // ignored.
        if (group.length > 3) {
            x = toPixelValue(group[0]);
            y = toPixelValue(group[1]);
            radius = toPixelValue(group[2]);
            color = ColorUtil.parseColorInt(group[3], color);
        } else if (group.length > 2) {
            x = toPixelValue(group[0]);
            y = toPixelValue(group[1]);
            if (ColorUtil.isColorString(group[2])) {
                color = ColorUtil.parseColorInt(group[2], color);
            } else {
                radius = toPixelValue(group[2]);
            }
        } else {
            // Two parts set only the offsets, keeping radius 1 and black.
            x = toPixelValue(group[0]);
            y = toPixelValue(group[1]);
        }

        // Arguments go in the order radius, dx, dy, color.
        view.setShadow(radius, x, y, color);
    }

    /**
     * fontVariant
     */
    private void applyFontVariant(TextLightView view, StyleMap style) {
        String value = style.getString("fontVariant");
        // small-caps maps to the OpenType feature tag smcp. Both cases act only on API 21
        // (Lollipop) and up, and other values do nothing.
        switch (value) {
            case "normal":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setFontVariant("normal");
                }
                return;
            case "small-caps":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setFontVariant("smcp");
                }
                return;
        }
    }

    /**
     * userSelect
     */
    private void applyUserSelect(TextLightView view, StyleMap style) {
    }

    /**
     * content
     */
    private void applyContent(TextLightView view, StyleMap style) {
    }

    private void applyPlaceholder(TextLightView view, StyleMap style) {
        String placeholder = style.getString("placeholder");

        // This is the same tag that applyTagStyle updates. When absent it is created with the
        // placeholder, and the text is set in either case so an existing tag takes the new
        // placeholder.
        TextTag tag = (TextTag) view.getTag(R.color.ripple_material_light);
        if (tag == null) {
            tag = new TextTag(placeholder);
            view.setTag(R.color.ripple_material_light, tag);
        }
        tag.setText(placeholder);
        view.setHint(tag.getText());
    }


    private void applyPlaceholderStyle(TextLightView view, StyleMap style) {
        // The inline style string is parsed into a StyleMap and applied to the placeholder tag.
        applyTagStyle(view, StyleResolver.parseStyleString(style.getString("placeholder-style")));
    }

    private void applyPlaceholderClass(TextLightView view, StyleMap style) {
        String class_name = style.getString("placeholder-class");
        // The class is matched against this view's component key. No match passes null, which
        // applyTagStyle ignores.
        String key = ViewBuilder.getComponentKey(view);
        MatchedStyle se = getHost().getStyleResolver().findByClass(key, class_name);

        applyTagStyle(view, se == null? null : se.getStyle());
    }

}
