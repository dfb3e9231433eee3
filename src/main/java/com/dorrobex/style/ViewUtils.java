package com.dorrobex.style;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.torlalia.jeeplus.onelogistics.R;

import java.util.Locale;

/**
 * Text view helpers of the text styles: the default look, font size, weight, style and family,
 * colours, line height, indent, and plain or markup text. Font sizes are CSS px (unit 1), em (unit
 * 4) or a fraction of the current size (unit 3).
 */
public final class ViewUtils {

    /** The text size of a text view no style has sized, in CSS px. */
    private static final float DEFAULT_FONT_SIZE = 16f;

    private ViewUtils() {
    }

    /** The default look of the script's text views: black 16px text with no extra font padding. */
    public static void initTextView(TextView view) {
        view.setIncludeFontPadding(false);
        view.setTextColor(ColorUtil.DEFAULT_FOREGROUND);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FONT_SIZE);
    }

    public static void applyDefaultStyle(TextView view) {
        initTextView(view);
    }

    public static void initView(TextView view) {
        initTextView(view);
    }

    /** The default look with the platform's background and minimum sizes taken off. */
    public static void resetAppearance(TextView view) {
        initTextView(view);
        view.setBackground(null);
        view.setMinWidth(0);
        view.setMinHeight(0);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
    }

    /**
     * The text as the script set it (the markup source when markup was applied) while the view
     * still shows it; once the user has edited it, what the view shows now.
     */
    public static Object getText(TextView view) {
        Object source = view.getTag(R.color.emui_color_gray_1);
        String shown = view.getText().toString();
        if (source instanceof String && shown.equals(isMarkupEnabled(view)
                ? Html.fromHtml((String) source, Html.FROM_HTML_MODE_COMPACT).toString() : source)) {
            return source;
        }
        return shown;
    }

    public static boolean isMarkupEnabled(TextView view) {
        return Boolean.TRUE.equals(view.getTag(R.color.emui_color_gray_10));
    }

    /** Shows the text, read as HTML when markup is on; append adds it after the current text. */
    public static void applyMarkup(TextView view, String text, boolean markup, boolean append) {
        CharSequence shown = markup ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : text;
        if (append) {
            view.append(shown);
        } else {
            view.setText(shown);
        }
    }

    /** The distance between baselines, in device px. */
    public static void setLineHeightPx(TextView view, int lineHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setLineHeight(lineHeight);
            return;
        }
        int fontHeight = view.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            view.setLineSpacing(lineHeight - fontHeight, 1f);
        }
    }

    /** Indents the first line by the given device px. */
    public static void setTextIndent(TextView view, int indent) {
        CharSequence text = view.getText();
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (LeadingMarginSpan span : spannable.getSpans(0, spannable.length(), LeadingMarginSpan.Standard.class)) {
            spannable.removeSpan(span);
        }
        spannable.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, spannable.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannable);
    }

    /** "italic" or "oblique" slants the text, anything else sets it upright. */
    public static void setFontStyle(TextView view, String value) {
        boolean italic = "italic".equals(value) || "oblique".equals(value);
        setStyle(view, Typeface.ITALIC, italic);
    }

    /** "bold", "bolder" and 600 to 900 are bold, anything else normal. */
    public static void setFontWeight(TextView view, String value) {
        String v = value == null ? "" : value.trim().toLowerCase(Locale.US);
        boolean bold = "bold".equals(v) || "bolder".equals(v) || v.matches("[6-9]00");
        setStyle(view, Typeface.BOLD, bold);
    }

    private static void setStyle(TextView view, int flag, boolean on) {
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        style = on ? style | flag : style & ~flag;
        view.setTypeface(Typeface.create(current, style));
        if (!on && (style & Typeface.BOLD) == 0) {
            view.getPaint().setFakeBoldText(false);
        }
        view.getPaint().setFlags(view.getPaint().getFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    /** The text colour, and the colour it takes while pressed. */
    public static void setTextColors(TextView view, int color, int pressedColor) {
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedColor, color}));
    }

    /** The text size; scalable sizes follow the user's font scale. */
    public static void setFontSize(TextView view, CssLength size, boolean scalable) {
        if (size == null) {
            return;
        }
        switch (size.getUnit()) {
            case 1:
            case 4:
                // em comes here already made a length by StyleResolver.convertFromPx
                view.setTextSize(scalable ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, size.floatValue());
                break;
            case 3:
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * size.floatValue());
                break;
            default:
                break;
        }
    }

    /** A family registered with FontCache, else the platform family of that name. */
    public static void setFontFamily(TextView view, String family) {
        if (family == null) {
            return;
        }
        Typeface registered = FontCache.isRegistered(family) ? FontCache.getTypeface(family) : null;
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        view.setTypeface(registered != null ? registered : Typeface.create(family, style));
    }
}
