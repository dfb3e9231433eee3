/*
 * Applies style properties to a TextView and reads some of them back. setProperty walks every key
 * of a StyleMap and applyProperty routes each known key to its apply method; unknown keys are
 * dropped. getProperty answers a subset of keys and passes the rest to the superclass. Per-view
 * state lives in view tags: the cached markup string, the markup flag, the raw line-height string
 * and the placeholder TextTag. applyFontSize reads the stored line-height string and re-applies
 * it, so line heights given as multiples follow font-size changes.
 */
package com.dorrobex.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.filter.ResourceHelper;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParseException;
import com.dorrobex.style.CssParser;
import com.dorrobex.style.MatchedStyle;
import com.dorrobex.style.StyleResolver;
import com.dorrobex.style.ViewUtils;
import com.dorrobex.ui.style.FontStyle;
import com.dorrobex.engine.style.css.UserSelect;
import com.dorrobex.engine.style.hint.TextTag;
import com.dorrobex.ui.ViewBuilder;
import com.dorrobex.ui.ViewComponent;
import com.torlalia.jeeplus.onelogistics.R;
import com.evdavex.io.StringUtils;

import java.util.Set;

public class TextStyleHandler<T extends TextView> extends ViewComponent<T> {

    public TextStyleHandler(ModuleContext context) {
        super(context);
    }

    /**
     * Goes through setMarkupText, so a null text is ignored and an unchanged one is skipped.
     */
    protected void applyText(T view, StyleMap styleAttr) {
        setMarkupText(view, styleAttr.getString("text"));
    }

    private void applyPlaceholderStyleTag(T view, StyleMap styleAttr) {
        if (styleAttr == null) return;
        // This TextTag is shared with applyPlaceholder; if a class or style arrives first, the tag
        // starts with empty text and applyPlaceholder fills it in later.
        TextTag tag = (TextTag) view.getTag(R.color.ripple_material_light);
        if (tag == null) {
            tag = new TextTag("");
            view.setTag(R.color.ripple_material_light, tag);
        }
        Integer color= ColorUtil.parseColorOrNull(styleAttr.getString("color"));
        if (color != null) tag.setColor(color);
        String fontSize = styleAttr.getString("fontSize");
        // Uses the parsed length's integer value directly, with no pixel conversion.
        if (fontSize != null) tag.setSize(CssParser.parseLength(fontSize).intValue());
        view.setHint(tag.getText());
    }

    private Object readText(T view) {
        return ViewUtils.getText(view);
    }

    private Object readColor(T view) {
        return view.getCurrentTextColor();
    }

    private Object readTextAlign(T view) {
        int gravity = view.getGravity();
        // Gravity.LEFT and Gravity.RIGHT both contain the CENTER_HORIZONTAL bit, so left and right
        // are tested before center. A gravity with no horizontal bits falls through to "left".
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "left";
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "right";
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            return "center";
        }
        return "left";
    }

    private Object readLineHeight(T view) {
        // The view's current line height in pixels, boxed as a Float.
        return (float)view.getLineHeight();
    }

    private Object readMaxLines(T view) {
        int maxLines = view.getMaxLines();
        // Integer.MAX_VALUE is the unlimited value that applyMaxLines sets when clearing, and it
        // is reported as null.
        if (maxLines != Integer.MAX_VALUE) return maxLines;
        return null;
    }

    private Object readHint(T view) {
        CharSequence hint = view.getHint();
        if (hint != null) {
            return hint.toString();
        }
        return null;
    }

    @Override
    public Object getProperty(T view, String key) {
        switch (key) {
            case "text":
            // "value" is an alias for "text".
            case "value":
                return readText(view);
            case "color":
                return readColor(view);
            case "textAlign":
                return readTextAlign(view);
            case "lineHeight":
                return readLineHeight(view);
            case "maxLines":
                return readMaxLines(view);
            case "placeholder":
                return readHint(view);
            default:
                return super.getProperty(view, key);
        }
    }

    private void setLineHeight(T view, String lineHeight) {
        int value = -1;
        // A bare number is a multiple of the current text size: "1.5" with a 20px font gives 30px.
        if (StringUtils.isNumeric(lineHeight)) {
            float multiplier = Float.parseFloat(lineHeight);
            value = (int) (multiplier * view.getTextSize());
        } else {
            CssLength length = CssParser.parseLength(lineHeight);
            // 单位 1 按像素换算，单位 3 按字号倍数计算
            if (length.getUnit()==1) {
                value = getHost().getStyleResolver().convertToPx(length).intValue();
            } else  if (length.getUnit()==3) {
                float multiplier = length.floatValue();
                value = (int) (multiplier * view.getTextSize());
            }
        }
        if (value < 0) return;
        ViewUtils.setLineHeightPx(view, value);
        // The raw string is stored only after a successful apply, so applyFontSize can recompute
        // it at a new size.
        view.setTag(R.color.secondary_text_default_material_dark, lineHeight);
    }

    private void applyPlaceholderClass(T view, StyleMap styleAttr) {
        String placeholderClass = styleAttr.getString("placeholder-class");
        String id = ViewBuilder.getComponentKey(view);
        // A class that does not match yields null, which applyPlaceholderStyleTag ignores.
        MatchedStyle styleEntry = getHost().getStyleResolver().findByClass(id, placeholderClass);
        applyPlaceholderStyleTag(view, styleEntry != null ? styleEntry.getAttributes() : null);
    }

    private void applyPlaceholderStyle(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("placeholder-style");
        applyPlaceholderStyleTag(view, StyleResolver.parseStyleString(value));
    }

    private void applyPlaceholder(T view, StyleMap styleAttr) {
        String text = styleAttr.getString("placeholder");
        TextTag tag = (TextTag) view.getTag(R.color.ripple_material_light);
        if (tag == null) {
            // Created on first use; setText below then also covers the case where a class or style
            // already created the tag.
            tag = new TextTag(text);
            view.setTag(R.color.ripple_material_light, tag);
        }
        tag.setText(text);
        view.setHint(tag.getText());
    }

    private void applyTextShadow(T view, StyleMap styleAttr) {
        int sx = 0, sy = 0, r = 1;
        int color = ColorUtil.BLACK;
        String value = styleAttr.getString("textShadow");
        String[] vals = CssParser.splitShadowValues(value);
        // Four or more values are x, y, blur and color, with any extras ignored. With three
        // values, the third is the blur unless it is a color. With two, only the offsets change
        // and the shadow keeps blur 1 in black. For example, "2px 3px red" keeps blur 1 and parses
        // red as the color.
        if (vals.length < 2) return;
        if (vals.length > 3) {
            sx = toPixelValue(vals[0]);
            sy = toPixelValue(vals[1]);
            r = toPixelValue(vals[2]);
            value = vals[3];
            // An unparsable color keeps the black default.
            color = ColorUtil.parseColorOrDefault(value, color);
        } else if (vals.length > 2) {
            sx = toPixelValue(vals[0]);
            sy = toPixelValue(vals[1]);
            value = vals[2];
            if (!ColorUtil.isColorString(value)) {
                r = toPixelValue(value);
            } else {
                color = ColorUtil.parseColorOrDefault(value, color);
            }
        } else {
            sx = toPixelValue(vals[0]);
            sy = toPixelValue(vals[1]);
        }
        view.setShadowLayer(r, sx, sy, color);
    }

    private void applyUnicodeBidi(T view, StyleMap styleAttr) {

    }

    private void applyFontVariant(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("fontVariant");
        // Font features apply only on API 21 and later; other values are ignored.
        switch (value) {
            case "normal":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setFontFeatureSettings("normal");
                }
                break;
            case "small-caps":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setFontFeatureSettings("smcp");
                }
                break;
        }
    }

    private void applyWordBreak(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("wordBreak");
        // Break strategies apply only on API 23 and later; "normal" and unknown values leave the
        // current strategy.
        switch (value) {
            case "break-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                }
                break;
            case "keep-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
                break;
            case "normal":
                break;
        }
    }

    private void applyDirection(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("direction");
        switch (value) {
            case "ltr":
                view.setTextDirection(View.TEXT_DIRECTION_LTR);
                // ltr and rtl also replace the gravity, overriding any textAlign applied earlier
                // in the same pass; "inherit" changes only the text direction.
                view.setGravity(Gravity.LEFT);
                break;
            case "rtl":
                view.setTextDirection(View.TEXT_DIRECTION_RTL);
                view.setGravity(Gravity.RIGHT);
                break;
            case "inherit":
                view.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                break;
        }
    }

    private void applyWhiteSpace(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("whiteSpace");
        if (value == null) return;
        // Any value containing "nowrap" makes the view single-line and every other value clears
        // it; on an AutoLinesTextView, clearing recomputes the line count.
        view.setSingleLine(value.contains("nowrap"));
    }

    private void applyTextIndent(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("textIndent");
        CssLength length = CssParser.parseLength(value);
        // A zero length leaves the current indent.
        if (length.intValue() == 0) return;
        int v = 0;
        // Unit 1 goes through convertToPx; unit 3 scales the current view width and then passes
        // through pxToDp, so before layout, while the width is 0, it gives 0.
        if (length.getUnit() == 1) {
            v = getHost().getStyleResolver().convertToPx(length).intValue();
        } else if (length.getUnit() == 3) {
            v = (int) StyleResolver.pxToDp(view.getWidth() * length.floatValue());
        }
        ViewUtils.setTextIndent(view, v);
    }

    private void applyLetterSpacing(T view, StyleMap styleAttr) {
        int v = getIntAttr(styleAttr, "letterSpacing");
        // setLetterSpacing takes ems, so the pixel value is divided by the text size: 4 with a
        // 16px font gives 0.25.
        view.setLetterSpacing(v / view.getTextSize());
    }

    protected void applyTextAlign(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("textAlign");
        // Replaces the whole gravity; values other than these three are ignored.
        switch (value) {
            case "center":
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case "left":
                view.setGravity(Gravity.LEFT);
                break;
            case "right":
                view.setGravity(Gravity.RIGHT);
                break;
        }
    }

    private void applyFontStyle(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("fontStyle");
        ViewUtils.setFontStyle(view, value);
    }

    private void applyFontWeight(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("fontWeight");
        ViewUtils.setFontWeight(view, value);
    }

    private void applyColor(T view, StyleMap styleAttr) {
        String color = styleAttr.getString("color");
        try {
            int colorValue = ColorUtil.parseColor(color);
            ViewUtils.setTextColors(view, colorValue, colorValue);
        } catch (CssParseException e) {
            e.printStackTrace();
            int attr = ResourceHelper.getAttrResourceId(getContext(), android.R.attr.textAppearance, android.R.attr.textColor);
            view.setTextColor(getContext().getResources().getColorStateList(attr));
        }
    }

    private void applyFontSize(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("fontSize");
        CssLength length = CssParser.parseLength(value);
        // The parsed length goes through convertFromPx before it is applied.
        ViewUtils.setFontSize(view, getHost().getStyleResolver().convertFromPx(length), false);
        String lineHeight = (String) view.getTag(R.color.secondary_text_default_material_dark);
        // Re-applying the stored line height keeps multiples in step: "1.5" moves from 30px to
        // 45px when the font grows from 20px to 30px.
        if (lineHeight != null) this.setLineHeight(view, lineHeight);
    }

    private void applyTextDecoration(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("textDecoration");
        switch (value) {
            case "line-through":
                // setFlags replaces the paint's whole flag set with the decoration flag, which is
                // why anti-aliasing is set again right after.
                view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);
                break;
            case "overline":
                break;
            case "underline":
                view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                view.getPaint().setAntiAlias(true);
                break;
        }
    }

    private void applyLineHeight(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("lineHeight");
        setLineHeight(view, value);
    }

    private void applyFontFamily(T view, StyleMap styleAttr) {
        String fontFamily = styleAttr.getString("fontFamily");
        // The raw family value is normalized by CssParser before it reaches ViewUtils.
        fontFamily = CssParser.parseFontFamily(fontFamily);
        ViewUtils.setFontFamily(view, fontFamily);
    }

    private void applyContent(T view, StyleMap styleAttr) {
        String content = styleAttr.getString("content");
        content = FontStyle.decodeEscape(content);
        // The decoded content is prepended to the text now shown, and the result goes through
        // setMarkupText.
        setMarkupText(view, content+ ViewUtils.getText(view));
    }

    private void applyMarkupEnabled(T view, StyleMap styleAttr) {
        boolean bv = styleAttr.getBoolean("markupEnabled");
        // Stored as a view tag before ViewUtils.isMarkupEnabled is checked below.
        view.setTag(R.color.emui_color_gray_10, bv);
        String text = (String) ViewUtils.getText(view);
        // The existing text is rebuilt as markup only when markup is enabled and the text is
        // non-empty.
        if (ViewUtils.isMarkupEnabled(view) && text != null && text.length() > 0) {
            ViewUtils.applyMarkup(view, text, true, false);
        }
    }

    private void applyTextOverflow(T view, StyleMap styleAttr) {
        String value = styleAttr.getString("textOverflow");
        // Only "ellipsis" acts; "string", "clip" and unknown values leave the current ellipsize
        // setting.
        switch (value) {
            case "string":
                break;
            case "ellipsis":
                view.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case "clip":
                break;
        }
    }

    private void applyMaxLines(T view, StyleMap styleAttr) {
        // A key that is absent changes nothing. A key present with no integer value removes the
        // limit and the ellipsis, and a number sets the limit with an end ellipsis.
        if (!styleAttr.contains("maxLines")) return;
        Integer maxLines = styleAttr.getInteger("maxLines");
        if (maxLines != null) {
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view.setMaxLines(Integer.MAX_VALUE);
            view.setEllipsize(null);
        }
    }

    private void applyUserSelect(T view, StyleMap styleAttr) {
        // Only a value that maps to TEXT makes the text selectable; any other value, including an
        // unrecognized one, turns selection off.
        boolean isText = UserSelect.fromString(styleAttr.getString("userSelect")) == UserSelect.TEXT;
        view.setTextIsSelectable(isText);
    }

    @Override
    public void setProperty(T view, StyleMap styleAttr) {
        // Properties are applied in the key set's iteration order, and that order decides, for
        // example, whether textAlign or direction sets the final gravity.
        Set<String> keys = styleAttr.keySet();
        for (String key : keys) {
            applyProperty(view, key, styleAttr);
        }
    }

    public void applyProperty(T view, String key, StyleMap styleAttr) {
        switch (key) {
            case "text":
                applyText(view, styleAttr);
                return;
            case "textAlign":
                applyTextAlign(view, styleAttr);
                return;
            case "fontStyle":
                applyFontStyle(view, styleAttr);
                return;
            case "fontWeight":
                applyFontWeight(view, styleAttr);
                return;
            case "color":
                applyColor(view, styleAttr);
                return;
            case "fontSize":
                applyFontSize(view, styleAttr);
                return;
            case "textDecoration":
                applyTextDecoration(view, styleAttr);
                return;
            case "lineHeight":
                applyLineHeight(view, styleAttr);
                return;
            case "fontFamily":
                applyFontFamily(view, styleAttr);
                return;
            case "content":
                applyContent(view, styleAttr);
                return;
            case "markupEnabled":
                applyMarkupEnabled(view, styleAttr);
                return;
            case "maxLines":
                applyMaxLines(view, styleAttr);
                return;
            case "placeholder":
                applyPlaceholder(view, styleAttr);
                return;
            case "placeholder-class":
                applyPlaceholderClass(view, styleAttr);
                return;
            case "placeholder-style":
                applyPlaceholderStyle(view, styleAttr);
                return;
            case "textOverflow":
                applyTextOverflow(view, styleAttr);
                return;
            case "userSelect":
                applyUserSelect(view, styleAttr);
                return;
            case "textShadow":
                applyTextShadow(view, styleAttr);
                return;
            case "fontVariant":
                applyFontVariant(view, styleAttr);
                return;
            case "wordBreak":
                applyWordBreak(view, styleAttr);
                return;
            case "unicodeBidi":
                applyUnicodeBidi(view, styleAttr);
                return;
            case "direction":
                applyDirection(view, styleAttr);
                return;
            case "whiteSpace":
                applyWhiteSpace(view, styleAttr);
                return;
            case "letterSpacing":
                applyLetterSpacing(view, styleAttr);
                return;
            case "textIndent":
                applyTextIndent(view, styleAttr);
                return;
            // Keys with no handler are skipped without error.
            default:
        }
    }

    /**
     * Static, so any TextView can use it; a null markup leaves the current text in place.
     */
    public static void setMarkupText(TextView view, String markup) {
        if (markup == null) return;
        // Text equal to the cached markup is skipped while the view still shows it, so setting the
        // same string again does not rebuild spans or trigger layout.
        if (markup.equals(view.getTag(R.color.emui_color_gray_1)) && markup.equals(ViewUtils.getText(view))) return;
        // The cache is updated before applying, so the next identical call is skipped once the
        // view shows this text.
        view.setTag(R.color.emui_color_gray_1, markup);
        ViewUtils.applyMarkup(view, markup, ViewUtils.isMarkupEnabled(view), false);
    }
}
