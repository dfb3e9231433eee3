/*
 * Plays a decoded Movie as a Drawable. create rejects a movie with no size. draw picks the frame
 * from the time elapsed since the first draw and scales it to the bounds, and while running it
 * invalidates itself so the next frame gets drawn. getBitmap renders the current frame at the
 * movie's own size.
 */
package com.evdavex.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays an animated image (a platform Movie) stretched over its bounds, redrawing itself while
 * running.
 */
public class WrappedDrawable extends Drawable implements Animatable
{
	private final Movie movie;
	private final String key;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Uptime of the first draw; zero means the drawable has not been drawn yet.
	 */
	private long start;
	/**
	 * Starts as true, so the animation plays from the first draw without a call to start.
	 */
	private boolean running = true;

	private WrappedDrawable(Movie movie, String key)
	{
		this.movie = movie;
		this.key = key;
	}

	/**
	 * Null for a movie that did not decode.
	 */
	public static WrappedDrawable create(Movie movie, String key)
	{
		return movie == null || movie.width() <= 0 || movie.height() <= 0 ? null : new WrappedDrawable(movie, key);
	}

	@Override
	public void draw(Canvas canvas)
	{
		long now = SystemClock.uptimeMillis();
		if (start == 0)
			start = now;
		int duration = movie.duration();
		// The elapsed time wraps around the duration, so 2500 ms into a 1000 ms movie shows frame
		// time 500; a zero duration always shows time 0.
		movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
		drawFrame(canvas, getBounds());
		// Requesting a redraw from inside draw keeps the frame loop going; stop breaks the loop,
		// and a movie with no duration never loops.
		if (running && duration > 0)
			invalidateSelf();
	}

	private void drawFrame(Canvas canvas, Rect bounds)
	{
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// Scales the movie's size to the bounds: a 100x50 movie in 300x100 bounds is scaled 3 by
		// 2.
		canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restore();
	}

	/**
	 * The frame showing now, at the movie's own size.
	 */
	public Bitmap getBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
		drawFrame(new Canvas(bitmap), new Rect(0, 0, movie.width(), movie.height()));
		return bitmap;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight()
	{
		return movie.height();
	}

	@Override
	public void start()
	{
		running = true;
		// Invalidating restarts the redraw loop that stop let end; the time base is not reset, so
		// the frame follows the time elapsed since the first draw.
		invalidateSelf();
	}

	@Override
	public void stop()
	{
		// Only clears the flag; the next draw still happens but no longer requests another one.
		running = false;
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public String toString()
	{
		return "WrappedDrawable[" + key + "]";
	}
}
