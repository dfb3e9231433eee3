/*
 * Draws a box shadow behind a ShapeDrawable2 background. The setters store offsets, per-axis
 * shadow sizes and a color. Setting a non-zero offset or any new shadow size creates the paint,
 * path and rect, and a non-null paint makes hasShadowOrBackground true. draw paints the base
 * background first, then the shadow, which it skips when SdkCompat reports a fallback. Up to
 * Android P the shadow is rendered into a cached bitmap; newer versions draw the path directly.
 * Both routes build a rounded path scaled to fit the bounds and clip that box away, so only the
 * shadow outside it shows.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.dorrobex.page.ScrollConstants;
import com.evdavex.core.SdkCompat;
import com.evdavex.io.IdGenerator;
import com.evdavex.log.Logger;

public class ShadowBackgroundDrawable extends ShapeDrawable2 {

    /**
     * The offsets, sizes and color all feed getCacheKey.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Only the larger of the two sizes is used, through getMaxShadowSize.
     */
    private float shadowSizeX;
    private float shadowSizeY;
    private int shadowColor;

    /**
     * These three are created together by initPaint and stay null until then.
     */
    private Paint shadowPaint;
    private Path shadowPath;
    private RectF shadowRect;

    public ShadowBackgroundDrawable() {

    }

    public ShadowBackgroundDrawable(final int color) {
        super(color);
    }

    /**
     * The clip is taken before the path is offset, so the hole stays at the box while the shadow
     * shape moves. Before O, REPLACE followed by REVERSE_DIFFERENCE leaves shadowRect minus the
     * box. The blur then comes from setShadowLayer, or, with no blur, the path itself is shifted.
     * From O on, the box is removed with DIFFERENCE and the path is blurred with a BlurMaskFilter,
     * then shifted. save and restore undo the clip for the caller.
     */
    private void drawShadowPath(Canvas canvas) {
        if (!hasShadowOrBackground()) {
            return;
        }

        canvas.save();

        final int shadowColor = getShadowColor();
        final float offsetX = getOffsetX();
        final float offsetY = getOffsetY();
        final float shadowSize = getMaxShadowSize();
        final Paint shadowPaint = getPaint();
        final Path shadowPath = buildShadowPath();

        shadowPaint.setColor(shadowColor);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            canvas.clipPath(shadowPath, Region.Op.REPLACE);
            canvas.clipRect(getShadowRect(), Region.Op.REVERSE_DIFFERENCE);

            /* sets the paint's shadow layer: radius and offsetX/Y */
            if (shadowSize > 0.0f) {
                shadowPaint.setShadowLayer(shadowSize, offsetX, offsetY, shadowColor);
            } else {
                shadowPath.offset(offsetX, offsetY);
            }
        } else {
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);

            if (shadowSize > 0.0f) {
                shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
            }

            shadowPath.offset(offsetX, offsetY);
        }

        canvas.drawPath(shadowPath, shadowPaint);

        canvas.restore();
    }

    public static ShadowBackgroundDrawable createShadow(int color) {

        // Only Lollipop and newer get the subclass that reports an outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RoundRectShadowDrawable(color);
        }

        return new ShadowBackgroundDrawable(color);
    }

    /**
     * The bitmap is drawn at the bounds origin minus the blur radius so the blur can spill past
     * the box. For example, with a maximum size of 3 the radius is about 4, and bounds starting at
     * (10,20) put the bitmap at about (6,16). A cached bitmap with the same key is reused without
     * redrawing.
     */
    private void drawShadowBitmap(Canvas canvas) {
        if (!hasShadowOrBackground()) {
            return;
        }

        final Rect bounds = getBounds();
        final float blurRadius = getBlurRadius();

        final float offsetX = bounds.left - blurRadius;
        final float offsetY = bounds.top - blurRadius;

        final String cacheKey = getCacheKey();
        Bitmap shadowLayer = getCachedBitmap(cacheKey);

        if (shadowLayer != null) {
            canvas.drawBitmap(shadowLayer, offsetX, offsetY, null);
            return;
        }

        final RectF shadowRect = getShadowRect();

        try {
            // A zero or oversized request throws here. It is caught and logged, and the shadow is
            // skipped for this draw.
            shadowLayer = Bitmap.createBitmap(
                    Math.round(shadowRect.width()),
                    Math.round(shadowRect.height()),
                    Bitmap.Config.ARGB_8888
            );

            // The bitmap is cached while still empty; the shadow is painted into it just below, in
            // the same call.
            putCachedBitmap(cacheKey, shadowLayer);
        } catch (Exception | OutOfMemoryError e) {
            Logger.e("Create shadow layer OOM.");
            return;
        }

        Canvas shadowCanvas = new Canvas(shadowLayer);
        // The shift moves the path's origin inside the bitmap's blur margin, and the reverse
        // translate puts the canvas back.
        shadowCanvas.translate(blurRadius, blurRadius);
        drawShadowPath(shadowCanvas);
        shadowCanvas.translate(-blurRadius, -blurRadius);

        canvas.drawBitmap(shadowLayer, offsetX, offsetY, null);
    }

    public static ShadowBackgroundDrawable createShadow() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RoundRectShadowDrawable();
        }

        return new ShadowBackgroundDrawable();
    }

    private void initPaint() {
        if (shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setDither(true);
            shadowPath = new Path();
            shadowRect = new RectF();
        }
    }

    /**
     * Above ScrollConstants.shadowLimit the radius is capped at half the limit. Otherwise it is
     * scaled by 1.3333, so a size of 6 gives about 8.
     */
    private final float getBlurRadius() {
        float blurRadius = getMaxShadowSize();

        if (blurRadius > ScrollConstants.shadowLimit) {
            blurRadius = ScrollConstants.shadowLimit / 2;
        } else {
            blurRadius = blurRadius * 1.3333f;
        }

        return blurRadius;
    }

    /**
     * The bounds' position is not part of the key, so boxes of equal size and shadow share one
     * bitmap.
     */
    private final String getCacheKey() {
        return IdGenerator.generate("shadow-"
                + getBounds().width() + "-" + getBounds().height() + "-"
                + offsetX + "-" + offsetY + "-" + shadowSizeX + "-" + shadowSizeY + "-" + shadowColor
        );
    }

    /**
     * The paint is created only for a non-zero offset. Setting the offset back to zero does not
     * release it.
     */
    public final void setOffset(float offsetX, float offsetY) {
        if (this.offsetX == offsetX && this.offsetY == offsetY) {
            return;
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        if (offsetX != 0.0f || offsetY != 0.0f) {
            initPaint();
        }
    }

    /**
     * The blur radius goes to shadowSizeX only, and shadowSizeY keeps its value.
     */
    public final void setShadow(float offsetX, float offsetY, float blurRadius, int shadowColor) {
        setOffset(offsetX, offsetY);
        setShadowSizeX(blurRadius);
        setShadowColor(shadowColor);
    }

    /**
     * Negative sizes are ignored. Any change, even from 5 to 0, creates the paint.
     */
    public final void setShadowSizeX(float shadowSize) {
        if (shadowSize < 0.0f) {
            return;
        }

        if (this.shadowSizeX == shadowSize) {
            return;
        }

        this.shadowSizeX = shadowSize;

        initPaint();
    }

    public final void setShadowColor(int shadowColor) {
        if (this.shadowColor == shadowColor) {
            return;
        }

        this.shadowColor = shadowColor;
    }

    /**
     * Unlike setShadowSizeX, negative values are stored here.
     */
    public final void setShadowSizeY(float shadowSizeY) {
        if (this.shadowSizeY == shadowSizeY) {
            return;
        }

        this.shadowSizeY = shadowSizeY;
        initPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (SdkCompat.isFallbackRequired()) {
            return;
        }

        // Through P the shadow goes via the bitmap cache; later versions draw the path on every
        // frame.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            drawShadowBitmap(canvas);
        } else {
            drawShadowPath(canvas);
        }
    }

    @Override
    protected RectF getShadowRect() {
        // The result is in bounds-relative coordinates and is written into the shared shadowRect,
        // so the same object comes back on each call. For example, 100x50 bounds, offset (2,3) and
        // blur 4 give left -6, top -7, right 106, bottom 57.
        final Rect shadowBounds = getBounds();
        final float blurRadius = getBlurRadius();
        final float shadowOffsetX = getOffsetX();
        final float shadowOffsetY = getOffsetY();

        shadowRect.left = -shadowOffsetX - blurRadius;
        shadowRect.top = -shadowOffsetY - blurRadius;

        shadowRect.right = shadowBounds.width() + shadowOffsetX + blurRadius;
        shadowRect.bottom = shadowBounds.height() + shadowOffsetY + blurRadius;

        return shadowRect;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    final Paint getPaint() {
        return shadowPaint;
    }

    /**
     * The path spans (0,0) to (width,height), taking radii indices 0 to 3 as top-left, top-right,
     * bottom-right and bottom-left.
     */
    final Path buildShadowPath() {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        final float[] radii = getRadii();
        float topLeft = radii[0];
        float topRight = radii[1];
        float bottomRight = radii[2];
        float bottomLeft = radii[3];

        // scale all radii down when two corners on one side do not fit that side
        if ((topLeft + topRight) > width) {
            // For example, width 100 with top-left 80 and top-right 40 gives a ratio of about
            // 0.833, making them about 66.7 and 33.3. The other corners are scaled too, and each
            // later check sees the already-scaled values.
            float ratio = width / (topLeft + topRight);
            topLeft = ratio * topLeft;
            topRight = ratio * topRight;
            bottomRight = ratio * bottomRight;
            bottomLeft = ratio * bottomLeft;
        }

        if ((topRight + bottomRight) > height) {
            float ratio = height / (topRight + bottomRight);
            topLeft = ratio * topLeft;
            topRight = ratio * topRight;
            bottomRight = ratio * bottomRight;
            bottomLeft = ratio * bottomLeft;
        }

        if ((bottomRight + bottomLeft) > width) {
            float ratio = width / (bottomRight + bottomLeft);
            topLeft = ratio * topLeft;
            topRight = ratio * topRight;
            bottomRight = ratio * bottomRight;
            bottomLeft = ratio * bottomLeft;
        }

        if ((bottomLeft + topLeft) > height) {
            float ratio = height / (bottomLeft + topLeft);
            topLeft = ratio * topLeft;
            topRight = ratio * topRight;
            bottomRight = ratio * bottomRight;
            bottomLeft = ratio * bottomLeft;
        }

        // rewind empties the reused path before it is rebuilt.
        shadowPath.rewind();

        // The arcs run clockwise from the top-left, and with forceMoveTo false each one is joined
        // by a line to the previous. A zero radius makes an arc collapse to a sharp corner point.
        shadowPath.arcTo(0, 0, topLeft * 2, topLeft * 2, 180, 90, false);
        shadowPath.arcTo(width - topRight * 2, 0, width, topRight * 2, -90, 90, false);
        shadowPath.arcTo(width - bottomRight * 2, height - bottomRight * 2, width, height, 0, 90, false);
        shadowPath.arcTo(0, height - bottomLeft * 2, bottomLeft * 2, height, 90, 90, false);
        shadowPath.close();

        return shadowPath;
    }

    protected final boolean shouldDrawShadow() {
        // This requires the base to report an outline and some shadow to be configured.
        return hasOutline() && hasShadowOrBackground();
    }
    
    protected final boolean hasShadowOrBackground() {
        return shadowPaint != null ||
                0.0f != offsetX ||
                0.0f != offsetY ||
                0.0f != getMaxShadowSize();
    }

    protected final float getMaxShadowSize() {
        return Math.max(shadowSizeX, shadowSizeY);
    }

    @Override
    public String toString() {
        // Labels the drawable "shadow-box" or "background", then adds its hash and whether it has
        // an outline.
        return new StringBuilder(hasShadowOrBackground() ? "shadow-box" : "background")
                .append("@").append(Integer.toHexString(hashCode()))
                .append("[").append(hasOutline()).append("]")
                .toString();
    }

}
