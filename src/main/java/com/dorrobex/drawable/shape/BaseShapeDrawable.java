/*
 * Draws a rounded rectangle with an optional fill and per-side borders, and supplies its outline
 * for shadows. The setters store widths, colours, styles and corner radii; onBoundsChange() and
 * apply() turn them into an outer path and an inner path inset by the border widths. Per-side
 * setters therefore need apply() afterwards, while setBorder() and setCornerRadii() call it
 * themselves. draw() fills the outer path with the fill colour scaled by the drawable's alpha. It
 * then draws the borders either as one dashed stroke or as four side pieces cut from the ring
 * between the two paths.
 */
package com.dorrobex.drawable.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.LruCache;

import com.dorrobex.shape.border.BorderColor;
import com.dorrobex.shape.border.BorderCorner;
import com.dorrobex.shape.border.BorderEdge;
import com.dorrobex.ui.style.CssUtils;

/**
 * A rounded rectangle with a fill colour and per-side border widths, colours and styles (0 solid,
 * 1 dashed, 2 dotted, -12 none). Side indices are 0 left, 1 top, 2 right, 3 bottom. Setters change
 * the values; apply() rebuilds the paths and redraws.
 */
public abstract class BaseShapeDrawable extends Drawable {

    /**
     * One cache shared by every instance and subclass, holding at most 8 bitmaps by key, the least
     * recently used evicted first.
     */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(8);

    private final BorderEdge widths = new BorderEdge();
    private final BorderColor colors = new BorderColor();
    private final int[] styles = new int[4];
    private final BorderCorner corners = new BorderCorner();

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outerPath = new Path();
    private final Path innerPath = new Path();
    private int fillColor;
    private int alpha = 255;
    private ColorFilter colorFilter;

    public BaseShapeDrawable() {
        this(0);
    }

    public BaseShapeDrawable(int fillColor) {
        this.fillColor = fillColor;
        // Border colours start black on every side.
        colors.set(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPaths(bounds);
    }

    private void buildPaths(Rect bounds) {
        RectF outer = new RectF(bounds);
        float[] w = getBorderWidths();
        // The inner rectangle is the bounds less each side's effective width, e.g. 100×50 bounds
        // with 10 px left and right borders give an 80 px wide inner box.
        RectF inner = new RectF(outer.left + w[0], outer.top + w[1], outer.right - w[2], outer.bottom - w[3]);
        outerPath.rewind();
        outerPath.addRoundRect(outer, getOuterRadii(), Path.Direction.CW);
        innerPath.rewind();
        // When borders meet or overlap the inner path stays empty, so the ring built in
        // drawBorders covers the whole outer shape.
        if (inner.width() > 0 && inner.height() > 0) {
            innerPath.addRoundRect(inner, corners.insetRadii(w[0], w[1], w[2], w[3]), Path.Direction.CW);
        }
    }

    /** True when there is an area to draw content into. */
    protected boolean canDrawContent() {
        Rect bounds = getBounds();
        float[] w = getBorderWidths();
        // Same inset as the inner rectangle: content needs positive width and height left inside
        // the borders.
        return bounds.width() - w[0] - w[2] > 0 && bounds.height() - w[1] - w[3] > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        // A fill whose alpha byte is 0 is skipped; >>> keeps the shift unsigned for colours with
        // the top bit set.
        if (fillColor >>> 24 != 0) {
            fillPaint.setColor(modulate(fillColor));
            fillPaint.setColorFilter(colorFilter);
            canvas.drawPath(outerPath, fillPaint);
        }
        drawBorders(canvas, bounds);
    }

    private void drawBorders(Canvas canvas, Rect bounds) {
        float[] w = getBorderWidths();
        if (!widths.isSet()) {
            return;
        }
        int[] sideColors = {colors.left, colors.top, colors.right, colors.bottom};
        borderPaint.setColorFilter(colorFilter);
        // One stroke is used only when widths, colours and styles are equal on all sides and the
        // style is neither solid nor none.
        if (widths.isUniform() && colors.isUniform() && styles[0] == styles[1]
                && styles[0] == styles[2] && styles[0] == styles[3] && styles[0] != CssUtils.STYLE_SOLID && styles[0] != CssUtils.STYLE_NONE) {
            // a dashed or dotted border all round is one stroke along the middle of the border
            float half = w[0] / 2;
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // bounds: a 4 px border is stroked along a path 2 px in.
            RectF middle = new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
            float[] radii = corners.insetRadii(half, half, half, half);
            Path path = new Path();
            path.addRoundRect(middle, radii, Path.Direction.CW);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(w[0]);
            borderPaint.setColor(modulate(sideColors[0]));
            // Style 1 gets dashes and gaps three widths long, any other style one width long: a 2
            // px border gives 6/6 or 2/2.
            float dash = styles[0] == 1 ? w[0] * 3 : w[0];
            borderPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
            canvas.drawPath(path, borderPaint);
            return;
        }
        // each side fills the ring between the outer and inner shapes, clipped to its trapezoid
        Path ring = new Path(outerPath);
        // Subtracting the inner shape leaves only the border band, following the corners' curves.
        ring.op(innerPath, Path.Op.DIFFERENCE);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setPathEffect(null);
        float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
        float il = l + w[0], it = t + w[1], ir = r - w[2], ib = b - w[3];
        // Each row holds the four points of one side's trapezoid, from the bounds' corners to the
        // inner rectangle's corners, so the diagonals split each corner between its two sides;
        // rows are left, top, right, bottom.
        float[][] sides = {
                {l, t, il, it, il, ib, l, b},
                {l, t, r, t, ir, it, il, it},
                {r, t, r, b, ir, ib, ir, it},
                {l, b, il, ib, ir, ib, r, b}};
        for (int i = 0; i < 4; i++) {
            // Sides with no width or with a fully transparent colour are skipped.
            if (w[i] <= 0 || sideColors[i] >>> 24 == 0) {
                continue;
            }
            float[] p = sides[i];
            Path side = new Path();
            side.moveTo(p[0], p[1]);
            side.lineTo(p[2], p[3]);
            side.lineTo(p[4], p[5]);
            side.lineTo(p[6], p[7]);
            side.close();
            // Cutting the trapezoid with the ring keeps only that side's part of the border band.
            side.op(ring, Path.Op.INTERSECT);
            borderPaint.setColor(modulate(sideColors[i]));
            canvas.drawPath(side, borderPaint);
        }
    }

    private int modulate(int color) {
        // Scales the colour's alpha by the drawable's alpha: alpha 200 at drawable alpha 128 gives
        // 200 × 128 / 255 = 100.
        int a = (color >>> 24) * alpha / 255;
        return (a << 24) | (color & 0xFFFFFF);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // With no outer path yet the default outline is used.
        if (outerPath.isEmpty()) {
            super.getOutline(outline);
            return;
        }
        float[] radii = getRadii();
        // Equal corners give a plain rounded rectangle; unequal ones need the path, taken as any
        // path from Android R and as a convex path before it.
        if (radii[0] == radii[1] && radii[0] == radii[2] && radii[0] == radii[3]) {
            outline.setRoundRect(getBounds(), radii[0]);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(outerPath);
        } else {
            outline.setConvexPath(outerPath);
        }
        // With a transparent fill the outline's alpha is 0; otherwise it follows the drawable's
        // alpha.
        outline.setAlpha(fillColor >>> 24 == 0 ? 0f : alpha / 255f);
    }

    /** Whether there is a shape to outline and to cast a shadow from. */
    public boolean hasOutline() {
        return !getBounds().isEmpty();
    }

    /** The shape's rectangle; shadow drawables grow it by the shadow. */
    protected RectF getShadowRect() {
        // Starts at 0,0 rather than at the bounds' left and top.
        return new RectF(0, 0, getBounds().width(), getBounds().height());
    }

    /** Border widths: left, top, right, bottom, none-styled sides as 0. */
    public float[] getBorderWidths() {
        // A none-styled side counts as 0 wide, so the paths and the ring leave it out.
        return new float[]{
                styles[0] == CssUtils.STYLE_NONE ? 0 : widths.left,
                styles[1] == CssUtils.STYLE_NONE ? 0 : widths.top,
                styles[2] == CssUtils.STYLE_NONE ? 0 : widths.right,
                styles[3] == CssUtils.STYLE_NONE ? 0 : widths.bottom};
    }

    /** Corner radii: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCornerRadii() {
        return new float[]{corners.topLeft, corners.topRight, corners.bottomRight, corners.bottomLeft};
    }

    public float[] getRadii() {
        return getCornerRadii();
    }

    /** The corner radii as the eight x,y values a Path or GradientDrawable takes. */
    public float[] getOuterRadii() {
        return corners.toRadiiArray();
    }

    protected Bitmap getCachedBitmap(String key) {
        return BITMAPS.get(key);
    }

    protected void putCachedBitmap(String key, Bitmap bitmap) {
        BITMAPS.put(key, bitmap);
    }

    public void setCornerRadius(float radius) {
        // The same radius goes to all four corners, so the argument order of setCornerRadii does
        // not matter here.
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        corners.set(topLeft, topRight, bottomLeft, bottomRight);
        apply();
    }

    /** One width and colour on all four sides. */
    public void setBorder(int width, int color) {
        setAllBorderWidths(width);
        setAllBorderColors(color);
        apply();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        setFillColor(color);
    }

    /**
     * This setter and the per-side setters below only store values; call apply() to rebuild the
     * paths.
     */
    public void setAllBorderWidths(float width) {
        widths.set(width, width, width, width);
    }

    /**
     * A null colour leaves the colours unchanged; setAllBorderStyles and setBorderColor treat null
     * the same way.
     */
    public void setAllBorderColors(Integer color) {
        if (color != null) {
            colors.set(color, color, color, color);
        }
    }

    public void setAllBorderStyles(Integer style) {
        if (style != null) {
            for (int i = 0; i < 4; i++) {
                styles[i] = style;
            }
        }
    }

    public void setBorderWidth(int side, float width) {
        switch (side) {
            case 0: widths.left = width; break;
            case 1: widths.top = width; break;
            case 2: widths.right = width; break;
            // Any side index other than 0, 1 or 2 sets the bottom.
            default: widths.bottom = width; break;
        }
    }

    public void setBorderColor(int side, Integer color) {
        if (color == null) {
            return;
        }
        switch (side) {
            case 0: colors.left = color; break;
            case 1: colors.top = color; break;
            case 2: colors.right = color; break;
            default: colors.bottom = color; break;
        }
    }

    /** Rebuilds the shape after the setters and redraws. */
    public void apply() {
        // The paths are rebuilt from the current bounds, the same way onBoundsChange() does.
        buildPaths(getBounds());
        invalidateSelf();
    }
}
