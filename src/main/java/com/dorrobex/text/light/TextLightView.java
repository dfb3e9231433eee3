/*
 * Custom View that draws one CharSequence with its own TextPaint. Construction seeds the paint's
 * size, color and typeface from the theme's textAppearance, and the public setters then change the
 * paint. onMeasure sizes the view from the text's measured width and font metrics plus padding.
 * measureHeight caches the font ascent that onDraw uses as its baseline offset, so drawing relies
 * on a measure pass having run first. Drawable-state changes re-resolve the color from the
 * ColorStateList and redraw only when the resolved color differs.
 */
package com.dorrobex.text.light;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorrobex.component.ComponentView;

public class TextLightView extends View implements ComponentView {
    private TextPaint paint;
    private ColorStateList textColor;
    /**
     * Last color resolved from textColor. updateTextColor compares against it so the paint is
     * updated and the view redrawn only on a real change.
     */
    private int currentTextColor;
    private CharSequence text;
    private DisplayMetrics displayMetrics;
    /**
     * When non-null, measuring, drawing and getLineHeight go through this layout. When null they
     * fall back to measuring text directly with the paint.
     */
    private StaticLayout layout;
    /**
     * Font ascent as Paint reports it, which is negative. measureHeight caches it and onDraw reads
     * it to place the baseline.
     */
    private int ascent;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Holds the value given to setGravity so that getGravity can report it.
     */
    private int gravity;
    public void setGravity(int g) {
        gravity = g;
    }

    // Style lookup values here.
    private static final int[] textAppearanceAttrs = new int[] {
            android.R.attr.textAppearance
    };

    // Style lookup values here.
    private static final int[] textAttributes = new int[] {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    public TextLightView(Context context) {
        super(context);
        initFromContext(context);
    }

    private void initFromContext(Context context) {
        // The display density is copied onto the paint so its metrics match the screen.
        displayMetrics = getResources().getDisplayMetrics();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = displayMetrics.density;
        paint.setDither(true);
        // Load the text styles
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(textAppearanceAttrs);
        // Defaults apply when the theme gives no text appearance: 15 pixels, no color list, and -1
        // meaning no typeface or style was found.
        int textSize = 15;
        ColorStateList textColors = null;
        int typefaceValue = -1;
        int styleValue = -1;
        int textAppearanceResId = -1;
        // A default of -1 marks a theme without a textAppearance resource, and the second lookup
        // is then skipped.
        textAppearanceResId = styledAttributes.getResourceId(0, -1);
        // The TypedArray is recycled as soon as the id is read and must not be touched afterwards.
        styledAttributes.recycle();
        TypedArray textAppearances = textAppearanceResId != -1 ? context.obtainStyledAttributes(textAppearanceResId, textAttributes) : null;
        if (textAppearances != null) {
            // Only the attributes present in the appearance are visited. getIndex returns the
            // position within textAttributes, so 0 is textSize, 1 typeface, 2 textStyle and 3
            // textColor, and absent attributes keep their defaults.
            int n = textAppearances.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = textAppearances.getIndex(i);
                switch (attr) {
                    case 0:
                        textSize = textAppearances.getDimensionPixelSize(attr, textSize);
                        break;
                    case 3:
                        textColors = textAppearances.getColorStateList(attr);
                        break;
                    case 2:
                        styleValue = textAppearances.getInt(attr, styleValue);
                        break;
                    case 1:
                        typefaceValue = textAppearances.getInt(attr, typefaceValue);
                        break;
                }
            }
            textAppearances.recycle();
        }
        // 字体颜色
        this.setTextColor(textColors != null ? textColors : ColorStateList.valueOf(Color.BLACK));
        // 字体大小
        this.setTextSize(textSize);
        // 字体类型
        switch (typefaceValue) {
            // Typeface values 1, 2 and 3 pick the sans-serif, serif and monospace families.
            // Anything else, including the -1 default, passes null so applyTypeface falls back to
            // the default family for the style.
            case 1:
                this.applyTypeface(Typeface.SANS_SERIF, styleValue);
                break;
            case 2:
                this.applyTypeface(Typeface.SERIF, styleValue);
                break;
            case 3:
                this.applyTypeface(Typeface.MONOSPACE, styleValue);
                break;
            default:
                this.applyTypeface(null, styleValue);
                break;
        }

    }


    private void setTextSize(float textSize) {
        // An equal size is skipped, so updateLayout runs only on a real change.
        if (textSize != paint.getTextSize()) {
            paint.setTextSize(textSize);
            updateLayout();
        }
    }

    // 字体颜色更新
    private boolean updateTextColor(int[] state) {
        // A state the list does not cover resolves to 0, the fully transparent color.
        int color = textColor.getColorForState(state, 0);
        if (color != currentTextColor) {
            currentTextColor = color;
            paint.setColor(color);
            invalidate();
            return true;
        }
        return false;
    }

    private int measureWidth(int measureSpec) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size as is. UNSPECIFIED and AT_MOST use the text's own width
        // plus horizontal padding.
        if (mode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            // Without a layout the text's natural width is measured directly. Before setText is
            // called text is null and counts as zero width.
            final int textWidth = layout != null ? layout.getWidth() :
                    text == null ? 0 : (int)paint.measureText(text, 0, text.length());
            // Example: text measuring 120 px with 8 px of padding on each side gives 136, and
            // under AT_MOST 100 the result is 100.
            size = textWidth + getPaddingLeft() + getPaddingRight();
            if (mode == MeasureSpec.AT_MOST) {
                // Choose smaller size: argument(requested size by parent) and calculated size by itself.
                size = Math.min(size, specSize);
            }
        }
        return size;
    }

    private int measureHeight(int measureSpec) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Cached here for onDraw. Because ascent is negative, -ascent + descent is the full line
        // height, e.g. ascent -14 and descent 4 give 18 before padding.
        ascent = (int) paint.ascent();
        if (mode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            final int textHeight = (layout != null ? layout.getHeight() : (int) (-ascent + paint.descent()));
            size = textHeight + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                // Choose smaller size: argument(requested size by parent) and calculated size by itself.
                size = Math.min(size, specSize);
            }
        }
        return size;
    }

    private void updateLayout() {
    }

    public void setTextColor(ColorStateList colors) {
        textColor = colors;
        // The current drawable state is applied at once, so the new list takes effect without
        // waiting for a state change.
        updateTextColor(getDrawableState());
    }

    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            updateLayout();
        }
    }


    public void applyTypeface(Typeface tf, int style) {
        // A positive style asks for bold and/or italic. A typeface for that style is created
        // first, and any style bits that typeface lacks are faked on the paint.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // Example: style BOLD_ITALIC (3) with a typeface that offers only BOLD (1) gives need
            // = 3 & ~1 = 2, so there is no fake bold but a -0.25 skew for italic.
            int need = style & ~typefaceStyle;
            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of 0 or less clears any earlier fake bold and skew, and the given typeface,
            // even null, is set as is.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public void setText(CharSequence text) {
        // null is stored as an empty string, so text is non-null after any setText call. Before
        // the first call it is still null.
        this.text = text == null ? "" : text;
        updateLayout();
    }


    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyDrawableState(getDrawableState());
    }

    protected boolean applyDrawableState(int[] state) {
        return updateTextColor(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured before height, and measureHeight also refreshes the ascent that onDraw
        // relies on.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public Paint getPaint() {
        return paint;
    }

    public int getTextColor() {
        return currentTextColor;
    }

    public int getLineHeight() {
        if (layout != null) {
            float lineSpacingExtra = layout.getSpacingAdd();
            float lineSpacingMultiplier = layout.getSpacingMultiplier();
            // getFontMetricsInt(null) returns the font's recommended line spacing. It is scaled by
            // the layout's multiplier, offset by the extra spacing and rounded to the nearest int,
            // e.g. 20 * 1.5 + 2 = 32.
            int lineHeight = FloatRounding.roundToInt(paint.getFontMetricsInt(null) * lineSpacingMultiplier + lineSpacingExtra);
            return lineHeight;
        }
        // Without a layout, the text size truncated to an int is reported as the line height.
        return (int) getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            layout.draw(canvas);
        } else {
            // Nothing is drawn until setText has been called at least once.
            if (text == null) return;
            // Draws a single line at the left padding, with the baseline at the top padding minus
            // the cached negative ascent, i.e. below the padding by the ascent's size.
            canvas.drawText(text, 0, text.length(), getPaddingLeft(), getPaddingTop() - ascent, paint);
        }
    }

    public void setShadow(float textShadowRadius, float textShadowDx, float textShadowDy, int textShadowColor) {
    }

    public void setSingleLine(boolean b) {
    }

    public int getGravity() {
        return gravity;
    }

    public void setEllipsize(TextUtils.TruncateAt m) {
    }


    public void setHint(CharSequence hint) {
    }


    public void setFontVariant(String string) {
    }


    public void setLetterSpacing(float letterSpacing) {
    }


    public void setBreakStrategy(int b) {
    }

}
