package com.evdavex.core.image;

import com.evdavex.image.CacheError;
import com.evdavex.image.ImageSource;

/**
 * The answer to BitmapFetcher.fetch, given on the main thread for asynchronous fetches.
 */
public interface FetchCallback {
    /**
     * A synchronous fetch answers on the calling thread, before fetch returns.
     */
    void onGetSuccess(ImageSource source);

    void onGetError(CacheError error);
}
