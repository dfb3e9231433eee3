package com.evdavex.image.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evdavex.AppContext;

/**
 * Icons the runtime draws itself, so they need no image resources: a pull-down arrow, a
 * broken-image placeholder, a close cross and the web video poster.
 */
public final class EmbeddedIcons
{
	private static final int ARROW = 0, PLACEHOLDER = 1, CLOSE = 2, POSTER = 3;

	private EmbeddedIcons()
	{
	}

	/** A grey downward arrow (pull to refresh). */
	public static Drawable getDefaultIconDrawable()
	{
		return new BitmapDrawable(resources(), draw(ARROW, 0xFF999999));
	}

	/** A grey picture frame shown where an image failed to load. */
	public static Drawable getTintedIconDrawable()
	{
		return new BitmapDrawable(resources(), draw(PLACEHOLDER, 0xFFBBBBBB));
	}

	/** A dark close cross. */
	public static Drawable getThirdIconDrawable()
	{
		return new BitmapDrawable(resources(), draw(CLOSE, 0xFF666666));
	}

	/** A white play triangle on a transparent square, shown before a web video starts. */
	public static Bitmap getVideoPosterBitmap()
	{
		return draw(POSTER, Color.WHITE);
	}

	private static Resources resources()
	{
		Context context = AppContext.getContext();
		// Until AppContext has a context, the system resources and their density are used.
		return context != null ? context.getResources() : Resources.getSystem();
	}

	private static Bitmap draw(int icon, int color)
	{
		// A 24 dp square: at density 3 that is 72 pixels, and the stroke below is 6.
		float s = 24 * resources().getDisplayMetrics().density;
		Bitmap bitmap = Bitmap.createBitmap(Math.round(s), Math.round(s), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(s / 12);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		switch (icon)
		{
		case ARROW:
			// The shaft is drawn here, and the path adds the arrowhead.
			canvas.drawLine(s / 2, s / 6, s / 2, s * 5 / 6, paint);
			path.moveTo(s / 4, s * 7 / 12);
			path.lineTo(s / 2, s * 5 / 6);
			path.lineTo(s * 3 / 4, s * 7 / 12);
			break;
		case PLACEHOLDER:
			canvas.drawRect(new RectF(s / 8, s / 6, s * 7 / 8, s * 5 / 6), paint);
			// The path is the zigzag line inside the frame, and the small circle sits above it to
			// the right.
			path.moveTo(s / 8, s * 2 / 3);
			path.lineTo(s * 3 / 8, s * 5 / 12);
			path.lineTo(s * 5 / 8, s * 2 / 3);
			path.lineTo(s * 3 / 4, s * 13 / 24);
			path.lineTo(s * 7 / 8, s * 2 / 3);
			canvas.drawCircle(s * 2 / 3, s / 3, s / 16, paint);
			break;
		case CLOSE:
			canvas.drawLine(s / 4, s / 4, s * 3 / 4, s * 3 / 4, paint);
			path.moveTo(s * 3 / 4, s / 4);
			path.lineTo(s / 4, s * 3 / 4);
			break;
		default:
			// The poster is filled, not stroked, and closing the path makes the triangle.
			paint.setStyle(Paint.Style.FILL);
			path.moveTo(s / 3, s / 4);
			path.lineTo(s * 3 / 4, s / 2);
			path.lineTo(s / 3, s * 3 / 4);
			path.close();
		}
		// Every icon draws its path last, with the same paint.
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
