package com.evdavex.image;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

/**
 * A loaded image: a decoded bitmap, an animated image file left on disk, or an animated image
 * decoded in memory by the platform (Movie).
 */
public class ImageSource
{
	private Bitmap bitmap;
	private File file;
	private Movie movie;

	/**
	 * Each constructor sets one of bitmap, file and movie, and the other two stay null.
	 */
	public ImageSource(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public ImageSource(File file)
	{
		this.file = file;
	}

	public ImageSource(Movie movie)
	{
		this.movie = movie;
	}

	/**
	 * True only for the Movie form.
	 */
	public boolean isPlatformIcon()
	{
		return movie != null;
	}

	public Movie getPlatformIcon()
	{
		return movie;
	}

	public boolean isFile()
	{
		return file != null;
	}

	public File getFile()
	{
		return file;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
