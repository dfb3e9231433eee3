/*
 * Draws a two-stroke chevron that morphs by progress, from 0 (two parallel horizontal bars) to 1
 * (strokes meeting at 45 degrees in an arrow tip), while rotating half a turn. The constructor
 * sets density-based lengths, and the setters change the paint or fields and call invalidateSelf
 * only when a value actually changes. draw rebuilds the path on every call from the current
 * progress, layout direction and flip flag. create returns a ready arrow: progress 1, a given
 * colour and square 24dp bounds.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evdavex.core.compat.DrawableHelper;

/**
 * Draws an arrow that morphs between two shapes according to its progress.
 */
public class ArrowDrawable extends Drawable {

    /**
     * Full angle, in radians, between each stroke and the horizontal when progress is 1; draw
     * interpolates from 0 up to it.
     */
    private static final float angle = (float) Math.toRadians(45d);

    private final Paint paint = new Paint();

    private final Path path = new Path();

    private float progress;

    private float barLength;

    private float sideLength;

    private float tipLength;

    /**
     * Half the stroke width projected by cos 45 degrees, kept in step by setStrokeWidth; at
     * progress 1 draw moves each stroke start this far across the centre line, so the two strokes
     * overlap where they meet.
     */
    private float offset;

    private int size;

    /**
     * Extra gap added to the stroke width to set how far each bar sits from the centre line at
     * progress 0.
     */
    private float spacing;

    private boolean mirror = false;

    private boolean animated;

    private boolean spinning;

    private boolean flip;

    private int mode = 2;

    /**
     * No clamping: t of 0 gives a, 1 gives b, and values outside that range extrapolate.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * At density 2 this yields a stroke of 4px, spacing 6px, bar 36px, side 18px, tip 32px and a
     * 48px intrinsic size; setFlip(true) turns on the rotation during the morph.
     */
    public ArrowDrawable(Resources res) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        // Set default settings
        float dpi = res.getDisplayMetrics().density;
        this.setColor(Color.WHITE);
        this.setFlip(true);
        this.setStrokeWidth((float) Math.round(dpi * 2));
        this.setSpacing(Math.round(dpi * 3));

        barLength = Math.round(dpi * 18);
        sideLength = Math.round(dpi * 9);
        tipLength = Math.round(dpi * 16);
        size = Math.round(dpi * 24);
    }

    /**
     * setAnimated(true) sets progress to 1, so the arrow is drawn fully formed, and the explicit
     * bounds let it draw before any layout assigns them.
     */
    public static ArrowDrawable create(int color, Resources res) {
        ArrowDrawable cmpBmpDrawable = new ArrowDrawable(res);

        final float dpi = res.getDisplayMetrics().density;
        final int size = Math.round(dpi * 24);
        Rect rootBounds = new Rect(0, 0, size, size);

        cmpBmpDrawable.setAnimated(true);
        cmpBmpDrawable.setSpinning(true);
        cmpBmpDrawable.setColor(color);
        cmpBmpDrawable.setBounds(rootBounds);
        cmpBmpDrawable.size = size;
        return cmpBmpDrawable;
    }

    /**
     * offset is recomputed only here, so stroke width changes must go through this method to keep
     * the tip overlap correct.
     */
    public void setStrokeWidth(float width) {
        if (paint.getStrokeWidth() != width) {
            paint.setStrokeWidth(width);
            this.offset = (float) (width / 2f * Math.cos(angle));
            invalidateSelf();
        }
    }

    public void setColor(int color) {
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    public void setSpinning(boolean spinning) {
        if (this.spinning != spinning) {
            this.spinning = spinning;
            invalidateSelf();
        }
    }

    public void setSpacing(float gap) {
        if (gap != this.spacing) {
            this.spacing = gap;
            invalidateSelf();
        }
    }

    /**
     * Snaps progress to 0 or 1; the flag is stored after the progress change.
     */
    public void setAnimated(boolean animated) {
        float progress = animated ? 1f : 0;
        this.setProgress(progress);
        this.animated = animated;
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    public void setFlip(boolean fip) {
        if (this.flip != fip) {
            this.flip = fip;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas c) {
        final Rect bounds = this.getBounds();

        // mode 0 never reverses, mode 1 always does, the others follow the layout direction
        final boolean reverse;
        switch (mode) {
            case 0:
                reverse = false;
                break;
            case 1:
                reverse = true;
                break;
            case 3:
                reverse = DrawableHelper.getLayoutDirection(this) == 0;
                break;
            default:
                reverse = DrawableHelper.getLayoutDirection(this) == 1;
        }

        // Diagonal of a square with side sideLength, so at 45 degrees each stroke spans sideLength
        // both across and down; at density 2 this is about 25.5px, giving 18px by 18px.
        final float sideLength = (float) Math.sqrt(2 * this.sideLength * this.sideLength);
        final float sideLengthAnimated = lerp(barLength, sideLength, progress);
        final float tipLengthAnimated = lerp(barLength, tipLength, progress);
        final float angle = lerp(0, ArrowDrawable.angle, progress);
        // Rotation in degrees: without reverse it runs from -180 to 0, so progress 0.5 rotates by
        // -90; with reverse it runs from 0 to 180.
        final float mirror = lerp(reverse ? 0 : -180, reverse ? 180 : 0, progress);

        final float arrowWidth = Math.round(sideLengthAnimated * Math.cos(angle));
        final float arrowHeight = Math.round(sideLengthAnimated * Math.sin(angle));

        final float gap = spacing + paint.getStrokeWidth();
        // At progress 0 each bar sits gap above or below the centre line (10px at density 2); at
        // progress 1 the value is -offset.
        final float endTrim = lerp(gap, -offset, progress);

        path.rewind();

        path.moveTo(-tipLengthAnimated / 2, endTrim);
        path.rLineTo(arrowWidth, arrowHeight);
        path.moveTo(-tipLengthAnimated / 2, -endTrim);
        path.rLineTo(arrowWidth, -arrowHeight);

        path.close();

        c.save();

        // Places the path's centre vertically; at density 2 with 48px bounds: 48-12=36, 36-12=24,
        // 24/4=6, then 6*2+6+6=24, the vertical middle.
        final float drawableCenterHeight = bounds.height() - 3 * paint.getStrokeWidth();
        final int visibleBounds = (int) (drawableCenterHeight - spacing * 2);
        final int verticalPadding = visibleBounds / 4;
        final float verticalOffset = verticalPadding * 2 + (1.5f * paint.getStrokeWidth() + spacing);
        c.translate(bounds.centerX(), verticalOffset);

        // reverse XOR the mirror field flips the rotation sign, so reversed arrows spin the other
        // way; with flip off, reversed arrows are simply turned 180 degrees.
        if (flip) {
            c.rotate(mirror * (reverse ^ this.mirror ? -1 : 1));
        } else if (reverse) {
            c.rotate(180);
        }

        c.drawPath(path, paint);

        c.restore();
    }

    public int getIntrinsicWidth() {
        return size;
    }

    public int getIntrinsicHeight() {
        return size;
    }

    /**
     * Only strokes are painted, leaving the rest of the bounds transparent.
     */
    @SuppressWarnings("deprecation")
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
