/*
 * An Android Path that also records a "last point" after each drawing call and exposes it through
 * PathTracker. moveTo, lineTo, quadTo and cubicTo record their end point, and the arcTo overloads
 * record the bottom-right corner of the oval bounds. addCircle records the center plus the radius
 * on both axes. addRect and close leave the point as it was.
 */
package com.dorrobex.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorrobex.engine.ui.widget.canvas.render.CanvasTransform;
import com.dorrobex.engine.ui.widget.canvas.render.PathTracker;
import com.dorrobex.engine.ui.widget.canvas.render.PathTracker.PathPoint;

final class TrackedPath extends Path implements PathTracker {
    private CanvasTransform transform;
    /**
     * One instance is updated in place, so a PathPoint obtained from getLastPoint keeps changing
     * as the path grows; copy its x and y to keep a snapshot.
     */
    private PathPoint lastPoint;

    public TrackedPath(final CanvasTransform transform) {
        // Until the first drawing call the point holds whatever PathPoint's no-argument
        // constructor gives.
        lastPoint = new PathPoint();
        this.transform = transform;
    }
	private final void updateLastPoint(final float x, final float y) {
        lastPoint.x = x;
        lastPoint.y = y;
    }
	@Override
    public final PathPoint getLastPoint() {
        return lastPoint;
    }
	public final void drawOn(final Canvas canvas, final Paint paint) {
        canvas.drawPath(this, paint);
    }
	public final void setTransform(final CanvasTransform transform) {
        this.transform = transform;
    }
	@Override
    public void addCircle(final float x, final float y, final float radius, final Direction direction) {
        super.addCircle(x, y, radius, direction);
        // A circle at (10, 10) with radius 5 records (15, 15), the corner of its bounding square
        // rather than a point on the circle.
        this.updateLastPoint(x + radius, y + radius);
    }
	@Override
    public void addRect(final float left, final float top, final float right, final float bottom, final Direction direction) {
        // The recorded last point is not updated by rectangles.
        super.addRect(left, top, right, bottom, direction);
    }
	@Override
    public final void arcTo(final float left, final float top, final float right, final float bottom, final float startAngle, final float sweepAngle, final boolean forceMoveTo) {
        super.arcTo(left, top, right, bottom, startAngle, sweepAngle, forceMoveTo);
        // The stored point is the corner of the bounds, not where the arc ends: an arc with
        // startAngle 0 and sweep 90 ends at the bottom-center of the oval, yet (right, bottom) is
        // stored.
        this.updateLastPoint(right, bottom);
    }
	@Override
    public final void arcTo(final RectF rect, final float startAngle, final float sweepAngle) {
        super.arcTo(rect, startAngle, sweepAngle);
        this.updateLastPoint(rect.right, rect.bottom);
    }
	@Override
    public final void arcTo(final RectF rect, final float startAngle, final float sweepAngle, final boolean forceMoveTo) {
        super.arcTo(rect, startAngle, sweepAngle, forceMoveTo);
        this.updateLastPoint(rect.right, rect.bottom);
    }
	@Override
    public void close() {
        // Closing does not move the recorded point back to the contour's start.
        super.close();
    }
	@Override
    public final void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3) {
        super.cubicTo(x1, y1, x2, y2, x3, y3);
        // Only the end point (x3, y3) is recorded; the control points are not.
        this.updateLastPoint(x3, y3);
    }
	@Override
    public final void lineTo(final float x, final float y) {
        super.lineTo(x, y);
        this.updateLastPoint(x, y);
    }
	@Override
    public final void moveTo(final float x, final float y) {
        super.moveTo(x, y);
        this.updateLastPoint(x, y);
    }
	@Override
    public final void quadTo(final float x1, final float y1, final float x2, final float y2) {
        super.quadTo(x1, y1, x2, y2);
        // The control point (x1, y1) is not recorded, only the end point.
        this.updateLastPoint(x2, y2);
    }
}
