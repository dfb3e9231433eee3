package com.evdavex.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What to load and how: the image path or URL, the target size and the cache rules the fetcher
 * follows.
 */
public class DecodeOptions
{
	public String path;
	public int width;
	public int height;
	public boolean useTargetSize;
	/**
	 * ARGB_8888 takes four bytes a pixel.
	 */
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;
	public ImageView.ScaleType scaleType;
	/** False makes the fetcher answer on the calling thread. */
	public boolean async = true;
	/** Downloads go to a temporary file first and are renamed into the cache once complete. */
	public boolean createTemp = true;
	/** Animated images (GIF) are kept animated instead of being decoded to their first frame. */
	public boolean animate;
	/** Whether decoded bitmaps are read from and kept in the memory cache. */
	public boolean useCache = true;
	/** 1 cache else network, 2 no cache, 3 cache only (the ImageWidget policies). */
	public int cachePolicy = 1;

	/**
	 * Every other field keeps its default.
	 */
	public static DecodeOptions of(String path)
	{
		DecodeOptions options = new DecodeOptions();
		options.path = path;
		return options;
	}

	/**
	 * A plain path or a file:// URL; the APK's assets (file:///android_asset/) are not files.
	 */
	public boolean isLocalFile()
	{
		if (path == null || path.startsWith("file:///android_asset/"))
			return false;
		return path.startsWith("/") || path.startsWith("file://");
	}

	public boolean isRemote()
	{
		if (path == null)
			return false;
		String lower = path.toLowerCase(java.util.Locale.ROOT);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
