package com.uzmap.pkg.uzcore.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The phone back arrow: a "<" chevron in the bar colour, 24 x 24 dp (tablets use ArrowDrawable).
 */
final class FallbackDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    private FallbackDrawable(int color, Resources res) {
        float density = res.getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The default bounds equal the intrinsic size, so the chevron draws even if the caller
        // never sets bounds.
        setBounds(0, 0, size, size);
    }

    static Drawable create(int color, Resources res) {
        return new FallbackDrawable(color, res);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width();
        float h = getBounds().height();
        Path chevron = new Path();
        // Example: at 72 x 72 px (24 dp at density 3) the stroke runs from (44.64, 14.4) to
        // (23.04, 36) and then to (44.64, 57.6).
        chevron.moveTo(getBounds().left + w * 0.62f, getBounds().top + h * 0.2f);
        chevron.lineTo(getBounds().left + w * 0.32f, getBounds().top + h * 0.5f);
        chevron.lineTo(getBounds().left + w * 0.62f, getBounds().top + h * 0.8f);
        canvas.drawPath(chevron, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are applied to the stroke paint, so they take effect on the next
        // draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the stroke is painted and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
