package com.evdavex.image;

import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.IOException;

/**
 * Builds a drawable from an image file that should keep its animation.
 */
class FileDrawableLoader
{
	/**
	 * API 28 and above decode through ImageDecoder (animated images start playing); below that the
	 * file is played as a Movie. Null when the file can't be decoded.
	 */
	static Drawable load(File file, String key)
	{
		// API 28 is the first level with ImageDecoder.
		if (Build.VERSION.SDK_INT >= 28)
		{
			try
			{
				Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
				// An animated drawable from ImageDecoder stays on its first frame until it is
				// started.
				if (drawable instanceof Animatable)
					((Animatable) drawable).start();
				return drawable;
			} catch (IOException e)
			{
				return null;
			}
		}
		// The key only labels the drawable; a file that Movie can't decode gives null.
		return WrappedDrawable.create(Movie.decodeFile(file.getAbsolutePath()), key);
	}
}
