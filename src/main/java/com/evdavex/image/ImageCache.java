package com.evdavex.image;

import android.content.Context;

/**
 * The image caches: downloaded files on disk, indexed by DiskCacheImpl in the cache folder's
 * "image" directory.
 */
public final class ImageCache
{
	/** Cached image files by key; trim(size) drops the index, a positive size rescans the disk. */
	public interface DiskCache
	{
		void trim(long size);

		CacheEntry get(String key);

		String keyToPath(String key);

		void put(String key, CacheEntry entry);
	}

	private ImageCache()
	{
	}

	public static DiskCache getDiskCache(Context context)
	{
		// The disk cache lives in the image directory that CacheKeys gives for this context.
		return DiskCacheImpl.getInstance(CacheKeys.getImageDir(context));
	}

	/**
	 * The decoded-image key: the path with the requested size and mode.
	 */
	public static String keyOf(DecodeOptions options)
	{
		return CacheKeys.buildCacheKey(options);
	}
}
