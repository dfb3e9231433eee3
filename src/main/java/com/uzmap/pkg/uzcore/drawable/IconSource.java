/*
 * Holds the style settings of a bar or item and turns a background string into a Drawable. An
 * empty string gives a plain colour drawable of the default colour, a colour code gives a colour
 * drawable, and anything else loads an image from a path resolved by the module context.
 * Subclasses add the fields for each kind of item.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.graphics.drawable.Drawable;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.internal.ui.Bitmaps;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class IconSource {

    /** A colour or an image path, drawn under the bar. */
    String background;

    /** The colour of the bar's one-pixel edge line. */
    public int shadowColor;

    public int color;

    public int selectedColor;

    public int height;

    public int fontSize;

    public String fontFamily;

    public int fontWeight;

    public int normalColor;

    public int pressedColor;

    public int borderWidth;

    public int cornerRadius;

    public String selectedPath;

    public int selectedTint;

    public String disabledPath;

    private UZModuleContext context;

    public IconSource(UZModuleContext context) {
        this.context = context;
    }

    public int resolveColor(String code, int defaultColor) {
        return ToolbarConfig.parseColorOrDefault(code, defaultColor);
    }

    /**
     * shadowColor fills the size argument, with scale 1; -1 as an ARGB int is opaque white, used
     * when background is empty.
     */
    public Drawable getDrawable(int gravity) {
        return resolveDrawable(background, shadowColor, 1, gravity, -1);
    }

    /**
     * A colour string is built by DrawableFactory with size, scale and gravity unless
     * Bitmaps.isPlain(size) holds, in which case it comes as a plain colour drawable straight from
     * the string.
     */
    public Drawable resolveDrawable(final String path, final int size, final int scale,
            int gravity, int defaultColor) {
        if (StringUtils.isEmpty(path)) {
            return Bitmaps.colorDrawable(defaultColor);
        }

        if (StringUtils.isColor(path)) {
            if (!Bitmaps.isPlain(size)) {
                return DrawableFactory.createColorDrawable(resolveColor(path, defaultColor), size, scale, gravity);
            }

            return Bitmaps.colorDrawable(path, false);
        }
        return DrawableFactory.fromPath(toRealPath(path));
    }

    public UZModuleContext getContext() {
        return context;
    }

    public final String toRealPath(String inPath) {
        return context.makeRealPath(inPath);
    }
}
