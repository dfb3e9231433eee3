/*
 * Records one cached image: its key, file path, optional thumbnail path and modification time,
 * with a fixed weight of 1 that DiskCacheImpl's sizeOf uses.
 */
package com.evdavex.image;

import com.evdavex.io.StringUtils;

import java.io.File;

public class CacheEntry
{
    public final int getWeight()
    {
        return 1;
    }

    public final boolean hasThumbnail()
    {
        return !StringUtils.isEmpty(thumbPath);
    }

    /**
     * Any exception while checking reads as the file not existing.
     */
    public final boolean fileExists()
    {
		boolean result = false;
		try {
			if (filePath != null && new File(filePath).exists()) {
				result = true;
			}
		} catch (Exception e) {}
        return result;
    }

    public String key;
    public String filePath;
    public String thumbPath;
    public long lastModified;
}
