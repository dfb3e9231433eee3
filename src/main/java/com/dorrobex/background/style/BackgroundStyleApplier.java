/*
 * Turns background-related style entries into state on the view's ShapeDrawable2 background. apply
 * walks every key of the incoming map and sends each recognised background key to its own handler.
 * Any other key is copied into a fresh map, which is returned for other appliers. Every handler
 * reaches the same drawable through getBackgroundDrawable and sets its color, gradient, image,
 * tiling, offsets or size. Images load asynchronously and are attached when the loader calls back.
 */
package com.dorrobex.background.style;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.drawable.shape.GradientShapeDrawable;
import com.dorrobex.drawable.shape.ShapeDrawable2;
import com.dorrobex.engine.ModuleContext;
import com.dorrobex.engine.StyleMap;
import com.dorrobex.engine.page.ImageLoader;
import com.dorrobex.style.ColorUtil;
import com.dorrobex.style.CssLength;
import com.dorrobex.style.CssParseException;
import com.dorrobex.style.CssParser;
import com.dorrobex.ui.style.BackgroundStyles;
import com.dorrobex.engine.style.parser.Gradient;
import com.evdavex.image.DecodeOptions;

class BackgroundStyleApplier extends BaseStyleApplier {

    public BackgroundStyleApplier(ModuleContext context) {
        super(context);
    }

    /**
     * offsetY may be null when backgroundPosition held a single length.
     */
    private void applyBackgroundPosition(View view, CssLength offsetX, CssLength offsetY) {
        final ShapeDrawable2 drawable = getBackgroundDrawable(view);
        drawable.setOffsets(offsetX, offsetY);
    }

    /**
     * When parseGradient returns null the string is ignored and the background keeps its current
     * content. Otherwise a GradientShapeDrawable built from the parsed colors and direction
     * replaces the drawable inside the background.
     */
    private void applyGradient(View view, String v) {
        Gradient gradients = ColorUtil.parseGradient(v);
        if (gradients != null) {
            final GradientShapeDrawable gradientDrawable = new GradientShapeDrawable(gradients.colors, gradients.direction);
            final ShapeDrawable2 backgroundDrawable = getBackgroundDrawable(view);
            backgroundDrawable.setDrawable(gradientDrawable);
        }
    }

    private boolean isColor(String value) {
        return ColorUtil.isColorString(value);
    }

    /**
     * Each recognised key rereads its value from the full map by name. If the "background"
     * shorthand and a longhand such as backgroundColor are both present, both are applied in the
     * map's key order, and the later one writes last. A map holding only background keys yields
     * the empty map from createEmpty.
     */
    private StyleMap applyBackgrounds(View view, StyleMap styles) {
        StyleMap ret = styles.createEmpty();

        for (String key : styles.keySet()) {
            switch (key) {
                case "background":
                    applyBackground(view, styles);
                    break;
                case "backgroundPosition":
                    applyBackgroundPositionProp(view, styles);
                    break;
                case "backgroundColor":
                    applyBackgroundColorProp(view, styles);
                    break;
                case "backgroundImage":
                    applyBackgroundImageProp(view, styles);
                    break;
                case "backgroundSize":
                    applyBackgroundSizeProp(view, styles);
                    break;
                case "backgroundRepeat":
                    applyBackgroundRepeatProp(view, styles);
                    break;
                default:
                    // Unrecognised keys pass through unchanged.
                    ret.set(key, styles.getValue(key));
                    break;
            }
        }

        return ret;
    }

    /**
     * A null value becomes color int 0, which is fully transparent in ARGB. The color is parsed
     * before the drawable is fetched, so a CssParseException is printed and swallowed without
     * creating or touching the background.
     */
    private void applyBackgroundColor(final View view, final String v) {
        try {
            int color = v != null ? ColorUtil.parseColor(v) : 0;
            final ShapeDrawable2 drawable = getBackgroundDrawable(view);
            drawable.setBackgroundColor(color);
            // Invalidation only happens while the page is shown; otherwise the color takes
            // effect on the next draw.
            if (isEnabled()) {
                view.invalidate();
            }
        } catch (CssParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * All handlers write through this one accessor, so every property for a view lands on the same
     * drawable returned by ensureBackground.
     */
    private static ShapeDrawable2 getBackgroundDrawable(View view) {
        return BackgroundStyles.ensureBackground(view, true);
    }

    /**
     * For example, "red" splits into one part that passes isColor, so only the color is set and
     * the method returns. With more parts, color, image, repeat and position are each extracted
     * from the whole token list in that order.
     */
    private void applyBackground(View view, StyleMap styleMap) {
        String value = styleMap.getString("background");
        if (CssParser.isEmpty(value)) return;

        // background: xxx
        String[] parts = CssParser.split(value);

        /*
         * 只有1个且是颜色或方向渐变
         */
        if (parts.length == 1) {
            String part = parts[0];
            if (isColor(part)) {
                // 颜色
                applyBackgroundColor(view, part);
                return;
            }
            if (BackgroundStyles.isLinearGradient(part)) {
                // 方向渐变
                applyGradient(view, part);
                return;
            }
        }

        // 颜色
        String color = BackgroundStyles.parseColor(parts);
        // This runs even when parseColor finds no color and returns null, which resets the color
        // to 0.
        applyBackgroundColor(view, color);

        // 背景
        String imageUrl = BackgroundStyles.parseGradient(parts);
        // The image path is resolved against the style map's id through the host config. Without
        // an id, or when resolve returns null, nothing is loaded.
        String id = styleMap.getId();
        if (id != null && imageUrl != null) {
            imageUrl = getHost().getConfig().resolve(id, imageUrl);
            if (imageUrl != null) {
                applyBackgroundDrawable(view, imageUrl);
            }
        }

        // repeat
        String repeat = BackgroundStyles.parseRepeat(parts);
        if (repeat != null) {
            applyBackgroundRepeat(view, repeat);
        }

        // position
        CssLength[] pos = BackgroundStyles.parseLengths(parts);
        if (pos != null) {
            // Both entries are read, so a non-null result from parseLengths is expected to hold at
            // least two lengths.
            applyBackgroundPosition(view, pos[0], pos[1]);
        }
    }

    /**
     * Only "repeat", "repeat-x" and "repeat-y" reach the drawable. "no-repeat" and unknown values
     * return early and leave earlier tile modes in place. An axis that does not repeat is passed
     * as null.
     */
    private void applyBackgroundRepeat(View view, String v) {
        Shader.TileMode modeX = null;
        Shader.TileMode modeY = null;

        switch (v) {
            case "no-repeat":
                return;
            case "repeat":
                modeX = modeY = Shader.TileMode.REPEAT;
                break;
            case "repeat-x":
                modeX = Shader.TileMode.REPEAT;
                break;
            case "repeat-y":
                modeY = Shader.TileMode.REPEAT;
                break;
            default:
                return;
        }

        ShapeDrawable2 drawable = getBackgroundDrawable(view);
        drawable.setTileModes(modeX, modeY);
    }

    private void applyBackgroundColorProp(View view, StyleMap styleMap) {
        applyBackgroundColor(view, styleMap.getString("backgroundColor"));
    }

    /**
     * createTemp is turned off before the request is issued. The background is fetched again
     * inside the callback, so the image goes onto whatever background the view has when loading
     * finishes.
     */
    private void applyBackgroundDrawable(final View view, String v) {
        final DecodeOptions options = DecodeOptions.of(v);
        options.createTemp = false;

        getHost().getImageLoader().load(options, new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                ShapeDrawable2 background = getBackgroundDrawable(view);
                background.setDrawable(drawable);
            }

            @Override
            public void onDrawableFailed(Drawable drawable) {
                // a failed image leaves the background as it was
            }
        });
    }

    /**
     * A linear-gradient string becomes a gradient drawable. Anything else goes through toGradient
     * and is loaded as an image when that returns non-null. Unlike the shorthand, the value is not
     * resolved against a style id.
     */
    private void applyBackgroundImageProp(View view, StyleMap styleMap) {
        String value = styleMap.getString("backgroundImage");
        if (BackgroundStyles.isLinearGradient(value)) {
            applyGradient(view, value);
        } else {
            value = BackgroundStyles.toGradient(value);
            if (value != null) {
                applyBackgroundDrawable(view, value);
            }
        }
    }

    private void applyBackgroundRepeatProp(View view, StyleMap styleMap) {
        String value = styleMap.getString("backgroundRepeat");
        if (value == null) {
            return;
        }

        applyBackgroundRepeat(view, value);
    }

    /**
     * The first parsed length is X, and Y stays null when only one length is given. For example,
     * "10px" gives offsetX 10px and offsetY null.
     */
    private void applyBackgroundPositionProp(View view, StyleMap styleMap) {
        String position = styleMap.getString("backgroundPosition");
        if (position == null) {
            return;
        }

        CssLength[] result = CssParser.parse(position).getLengths();
        CssLength offsetX = result[0];
        CssLength offsetY = null;

        if (result.length > 1) {
            offsetY = result[1];
        }

        if (position != null) {
            applyBackgroundPosition(view, offsetX, offsetY);
        }
    }

    /**
     * The drawable is ensured even when backgroundSize is absent. One length sets the first size
     * with a null second. Two or more lengths use only the first two.
     */
    private void applyBackgroundSizeProp(View view, StyleMap styleMap) {
        final ShapeDrawable2 backgroundDrawable = getBackgroundDrawable(view);
        final String backgroundSize = styleMap.getString("backgroundSize");
        if (backgroundSize != null) {
            CssLength[] cssLengths = CssParser.parse(backgroundSize).getLengths();
            if (1 == cssLengths.length) {
                backgroundDrawable.setSize(cssLengths[0], null);
            } else {
                backgroundDrawable.setSize(cssLengths[0], cssLengths[1]);
            }
        }
    }

    @Override
    public StyleMap apply(View view, StyleMap styleMap) {
        // Returns only the entries this applier did not consume.
        return applyBackgrounds(view, styleMap);
    }
}
