package com.evdavex.image;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Keeps an image view's drawing inside its content box: the padding insets (the widths of its
 * borders) and, for rounded views, the rounded outline.
 */
public class ImageOverlay
{
	private float left, top, right, bottom;

	public void setPadding(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Clips the canvas to r less the padding, so the image that follows stays inside the borders.
	 */
	public void draw(Canvas canvas, RectF r)
	{
		// Padding of 2 on every side of a 0..100 rect clips to 2..98. The clip stays until the
		// caller restores the canvas.
		canvas.clipRect(r.left + left, r.top + top, r.right - right, r.bottom - bottom);
	}

	/**
	 * Clips the canvas to r with its corners rounded by half the shorter side.
	 */
	public static void clipToRadius(Canvas canvas, RectF r)
	{
		// A 100 by 60 rect gets radius 30, so its short sides become half circles and a square
		// becomes a circle.
		float radius = Math.min(r.width(), r.height()) / 2;
		Path path = new Path();
		path.addRoundRect(r, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
	}
}
