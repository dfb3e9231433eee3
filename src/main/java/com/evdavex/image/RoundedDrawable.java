/*
 * Draws a bitmap filled into a path with per-corner rounding, but only after setCircle(true) and a
 * positive corner radius; otherwise the base class draws it. setCornerRadii converts four corners
 * into the eight-value form Path needs, and draw rebuilds a scaled shader and the rounded path on
 * every call.
 */
package com.evdavex.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A bitmap drawable that, once marked as hosted by a shape (setCircle), clips its bitmap to the
 * shape's corner radii. Tiled bitmaps are drawn as BitmapDrawable draws them.
 */
public class RoundedDrawable extends CompatBitmapDrawable
{
	private final String key;
	/**
	 * Set only by setCircle; while it is false, draw never rounds, whatever the radii are.
	 */
	private boolean shaped;
	/**
	 * Null when no corner is above zero, which draw treats as no rounding; otherwise eight values,
	 * an x and a y radius per corner.
	 */
	private float[] radii;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundedDrawable(Resources resources, Bitmap bitmap, String key)
	{
		super(resources, bitmap);
		this.key = key;
	}

	public void setCircle(boolean flag)
	{
		shaped = flag;
		invalidateSelf();
	}

	/**
	 * Four corners: top-left, top-right, bottom-right, bottom-left.
	 */
	public void setCornerRadii(float[] corners)
	{
		radii = null;
		if (corners != null)
		{
			// The outer loop stops at the first positive corner. The inner loop then copies up to
			// four corners, so {0, 8, 0, 0} gives {0,0,8,8,0,0,0,0}, and a shorter array leaves
			// the missing corners at zero.
			for (int i = 0; i < corners.length && radii == null; i++)
			{
				if (corners[i] > 0)
				{
					radii = new float[8];
					for (int j = 0; j < 4 && j < corners.length; j++)
					{
						radii[j * 2] = corners[j];
						radii[j * 2 + 1] = corners[j];
					}
				}
			}
		}
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Bitmap bitmap = getBitmap();
		// A tiled bitmap, a missing bitmap, or no shaping all take the base drawing path.
		if (!shaped || radii == null || bitmap == null || getTileModeX() != null || getTileModeY() != null)
		{
			super.draw(canvas);
			return;
		}
		Rect bounds = getBounds();
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Stretches the bitmap over the bounds: a 100x50 bitmap in 200x200 bounds is scaled 2 by
		// 4, then moved to the bounds' top-left corner.
		matrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
		matrix.postTranslate(bounds.left, bounds.top);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Copies the alpha from the base drawable's paint so that setAlpha still fades the rounded
		// version.
		paint.setAlpha(getPaint().getAlpha());
		path.reset();
		path.addRoundRect(new RectF(bounds), radii, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	@Override
	public String toString()
	{
		return "RoundedDrawable[" + key + "]";
	}
}
