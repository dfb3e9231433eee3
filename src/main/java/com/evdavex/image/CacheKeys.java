/*
 * Builds cache directory paths from IoUtils.getCacheDirectory, and cache keys that combine a
 * decode request's size, target-size flag and path.
 */
package com.evdavex.image;

import android.content.Context;

import com.evdavex.io.IoUtils;

import java.io.File;

class CacheKeys
{
	/**
	 * Left-pads the decimal form with zeros to at least four characters: 7 gives 0007, and 12345
	 * stays as is.
	 */
	private static String padNumber(int num)
	{
		String result = String.valueOf(Integer.valueOf(num));
		int i = result.length();
		for (; i < 4; i++)
		{
			result = (new StringBuilder("0")).append(result).toString();
		}
		return result;
	}

	static final String getBaseDir(Context context)
	{
		return IoUtils.getCacheDirectory(context);
	}

	static final String getImageDir(Context context)
	{
		StringBuilder result = new StringBuilder(String.valueOf(IoUtils.getCacheDirectory(context)));
		result.append("image").append(File.separator);
		return result.toString();
	}

	/**
	 * For example, width 200, height 0, useTargetSize false and path /a.jpg give
	 * [0200,0000,0]/a.jpg, so the same path at different sizes gets distinct keys.
	 */
	static String buildCacheKey(DecodeOptions decodeoptions)
	{
		StringBuilder result = new StringBuilder(12 + decodeoptions.path.length());
		result.append("[").append(padNumber(decodeoptions.width)).append(",").append(padNumber(decodeoptions.height)).append(",").append(((boolean)decodeoptions.useTargetSize ? 1 : 0)).append("]").append(decodeoptions.path);
		return result.toString();
	}
}
