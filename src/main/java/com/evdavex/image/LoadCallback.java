/*
 * Reports a load's result: a CacheEntry on success, a CacheError on failure.
 */
package com.evdavex.image;

public interface LoadCallback
{
	void onSuccess(CacheEntry entry);
	void onError(CacheError error);
}
