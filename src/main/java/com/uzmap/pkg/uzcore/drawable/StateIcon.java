/*
 * Icon with normal and pressed images and colours, turned into a bitmap drawable, a colour state
 * list or a state-list drawable through DrawableFactory.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.evdavex.image.CompatBitmapDrawable;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class StateIcon extends IconSource {
    public int tint = Color.WHITE;

    public int radius = 4;

    public String text;

    public String normalPath;

    public String pressedPath;

    public StateIcon(UZModuleContext context) {
        super(context);
    }

    /**
     * Never returns null: if the normal image fails to load, a CompatBitmapDrawable without a
     * bitmap is returned instead.
     */
    public Drawable createDrawable(Resources res) {
        final Bitmap bitmap = DrawableFactory.loadBitmap(normalPath);
        if (bitmap != null) {
            return new CompatBitmapDrawable(res, bitmap);
        }
        return new CompatBitmapDrawable(res, null);
    }

    public ColorStateList getColorStateList() {
        // Pairs the normalColor and pressedColor inherited from IconSource.
        return DrawableFactory.createColorStateList(normalColor, pressedColor);
    }

    public StateListDrawable getStateDrawable() {
        return DrawableFactory.createStateList(normalPath, pressedPath);
    }

}
