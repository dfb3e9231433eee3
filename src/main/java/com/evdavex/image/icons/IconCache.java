package com.evdavex.image.icons;

import android.graphics.Bitmap;

import com.evdavex.io.LruCache;

/**
 * The memory cache of decoded images, weighed in bytes up to an eighth of the heap.
 */
public final class IconCache extends LruCache<String, Bitmap>
{
	private static final IconCache instance = new IconCache();

	private IconCache()
	{
		// An eighth of the maximum heap, capped at Integer.MAX_VALUE: a 256 MB heap allows 32 MB.
		super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
	}

	public static IconCache getInstance()
	{
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap)
	{
		// Each entry weighs its byte count, the same unit as the limit.
		return bitmap.getByteCount();
	}

	public void clear()
	{
		evictAll();
	}
}
