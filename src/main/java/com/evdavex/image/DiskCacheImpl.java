/*
 * Indexes cached image files under <root>/disk/ in an in-memory LRU map of CacheEntry objects,
 * with one process-wide instance per root directory. Construction starts a background thread that
 * scans the directory and loads each regular file as an entry keyed by its file name, adding its
 * thumb/ sibling if present. Until the scan ends, lookups read the file directly. Keys pass
 * through IoUtils.stringOf on get, put and keyToPath alike, so all three agree on a name.
 */
package com.evdavex.image;

import com.evdavex.io.IdGenerator;
import com.evdavex.io.IoUtils;
import com.evdavex.io.LruCache;
import com.evdavex.io.StringUtils;

import java.io.File;

class DiskCacheImpl implements ImageCache.DiskCache
{
	/**
	 * Capacity is Integer.MAX_VALUE and sizeOf counts each entry as 1, so the limit applies to the
	 * number of entries.
	 */
	private class DiskLruCache extends LruCache<String, CacheEntry>
	{	
		@Override
		protected int sizeOf(String key, CacheEntry cacheEntry)
		{
			int size = 0;
			if (cacheEntry != null)
				size = cacheEntry.getWeight();
			return size;
		}

		private CacheEntry readEntry(String key)
		{
			if (null != key) {
				key = IoUtils.stringOf(key);
				// while the directory scan runs, read entries straight from disk
				if (isInitializing()) {
					return loadEntry(key, new File(cacheDirPath, key));
				}
				
				return get(key);
			}
			
			return null;
		}

		/**
		 * Synchronized on the cache, so the scan thread and direct reads do not interleave while
		 * building entries. A missing file yields null without touching the map.
		 */
		private synchronized CacheEntry loadEntry(String key, File file)
		{
			if (!file.exists())
				return null;
			CacheEntry entry = new CacheEntry();
			entry.filePath = file.getAbsolutePath();
			entry.lastModified = file.lastModified();
			File thumb = getThumbnailFile(file);
			if (thumb.exists())
				entry.thumbPath = thumb.getAbsolutePath();
			put(key, entry);
			return entry;
		}

		/**
		 * Any positive size clears the map and rescans the disk directory; zero or a negative size
		 * only clears it.
		 */
		private void resize(long size)
		{
			evictAll();
			if (size > 0L)
			{
				initAsync(rootDir);
			}
		}

		private void setInitializing(boolean initializing)
		{
			this.initializing = initializing;
		}

		private boolean isInitializing()
		{
			return initializing;
		}

		private CacheEntry putEntry(String key, CacheEntry cacheEntry)
		{
			key = IoUtils.stringOf(key);
			put(key, cacheEntry);
			return cacheEntry;
		}

		private void initAsync(String path)
		{
			setInitializing(true);
			(new Thread((new StringBuilder("Corvid-InitImageDiskCache-")).append(IdGenerator.nextId()).toString())
			{

				@Override
				public void run()
				{
					scanDiskDir();
					setInitializing(false);
				}

			}).start();
		}

		/**
		 * A missing directory is created and left empty. Subdirectories, thumb/ among them, and
		 * empty names are skipped.
		 */
		private void scanDiskDir()
		{
			File dir = new File(cacheDirPath);
			if (!dir.exists())
			{
				dir.mkdirs();
				return;
			}
			File files[] = dir.listFiles();
			if (files == null || files.length == 0)
			{
				return;
			}
			File dirFiles[] = files;
			int length = dirFiles.length;
			for (int i = 0; i < length; i++)
			{
				File file = dirFiles[i];
				if (file.isDirectory())
					continue;
				String name = file.getName();
				if (StringUtils.isEmpty(name))
					continue;
				loadEntry(name, file);
			}

		}

		private boolean initializing;

		private DiskLruCache(String path)
		{
			super(Integer.MAX_VALUE);
			initAsync(path);
		}
	}

	/**
	 * cacheDirPath must be set before DiskLruCache is created, because its constructor starts the
	 * scan thread, which reads that path.
	 */
	private DiskCacheImpl(String s)
	{
		rootDir = s;

		cacheDirPath = (new java.io.File(s, "disk")).getAbsolutePath();
		cacheDirPath = (new StringBuilder(String.valueOf(cacheDirPath))).append(File.separator).toString();
		diskCache = new DiskLruCache(s);
		if (instance != null)
		{
			instance.trim(100L);
			instance = null;
		}
		instance = this;
	}

	/**
	 * Returns the current instance when the root matches. Otherwise the old instance is trimmed
	 * with 100, which clears and rescans it, and a new instance replaces it.
	 */
	final static synchronized DiskCacheImpl getInstance(String s)
	{
		DiskCacheImpl diskcacheimpl;
		if (instance != null)
		{
			if (!instance.isSameDir(s))
			{
				instance.trim(100L);
			} else
			{
				return instance;
			}
		}
		diskcacheimpl = new DiskCacheImpl(s);
		instance = diskcacheimpl;
		return instance;
	}

	/**
	 * For example, /cache/disk/abc maps to /cache/disk/thumb/abc.
	 */
	static File getThumbnailFile(File file)
	{
		String s = file.getName();
		return new File((new StringBuilder(String.valueOf(file.getParent()))).append("/thumb/").append(s).toString());
	}

	private boolean isSameDir(String s)
	{
		return rootDir.equals(s);
	}

	@Override
	public void trim(long l)
	{
		diskCache.resize(l);
	}

	@Override
	public CacheEntry get(java.lang.String s)
    {
        return diskCache.readEntry(s);
    }

    @Override
    public String keyToPath(String s)
    {
        return (new StringBuilder(String.valueOf(cacheDirPath))).append(IoUtils.stringOf(s)).toString();
    }

    @Override
    public void put(String s, CacheEntry cacheentry)
    {
        diskCache.putEntry(s, cacheentry);
    }
	private DiskLruCache diskCache;
	private String rootDir;
	private String cacheDirPath;
	private static DiskCacheImpl instance;
}
