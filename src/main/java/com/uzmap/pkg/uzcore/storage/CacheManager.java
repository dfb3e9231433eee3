/*
 * Measures and clears app caches: the context's internal and external cache directories plus, for
 * an app id, the cache, download, media and picture folders from FileSystem2. Clearing runs on a
 * new thread through a CacheClearTask subclass. A static flag marks a clear in progress, and
 * start3 checks it before starting another. configure turns an age in days into a cutoff time so
 * that only older files are deleted; without a cutoff, the directories are deleted whole.
 */
package com.uzmap.pkg.uzcore.storage;

import android.content.Context;

import com.evdavex.io.IdGenerator;
import com.evdavex.io.IoUtils;
import com.uzmap.pkg.base.cache.CacheStats;
import com.uzmap.pkg.uzcore.AppRuntime;

import java.io.File;

public class CacheManager {

    private static boolean clearing = false;

    public static long getCacheSize(String appId) {
        Context context = AppRuntime.getInstance().getContext();
        long size = 0L;
        File internal = context.getCacheDir();
        if (internal != null) {
            size = IoUtils.getDirectorySize(internal);
        }
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += IoUtils.getDirectorySize(external);
        }
        // A null app id counts only the two context cache directories.
        if (appId != null) {
            FileSystem2 fs = FileSystem2.getInstance();
            size += fs.getCacheSize(appId);
        }
        return size;
    }

    public static boolean isClearing() {
        return clearing;
    }

    private static void setClearing(boolean clearing) {
        CacheManager.clearing = clearing;
    }

    public abstract static class CacheClearTask implements Runnable {

        private String cacheKey;
        private String storagePrefix;
        /**
         * A value of -1 means no cutoff, so run deletes everything.
         */
        private long cutoffTime;

        public CacheClearTask(String cacheKey) {
            this.cutoffTime = -1L;
            this.cacheKey = cacheKey;
        }

        public abstract void onFinished();

        /**
         * Example: days 1.5 gives a cutoff of now minus 129,600,000 ms. Days of zero or less leave
         * the cutoff unchanged, which is -1 by default.
         */
        public void configure(String prefix, float days) {
            storagePrefix = prefix;
            if (days > 0.0F) {
                cutoffTime = (System.currentTimeMillis() - (long)(86400000.0F * days));
            }
        }

        /**
         * Does nothing while the flag shows a clear in progress.
         */
        public final void start3() {
            if (CacheManager.isClearing()) {
                return;
            }
            Thread thread = new Thread(this, "Acme-AppCacheClear-" + IdGenerator.nextId());
            thread.start();
        }

        public void run() {
            // The flag is set on the worker thread and cleared only after onFinished, so
            // isClearing stays true through the callback.
            CacheManager.setClearing(true);
            Context context = AppRuntime.getInstance().getContext();
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                if (cutoffTime > 0L) {
                    IoUtils.deleteOlderThan(cacheDir, cutoffTime);
                } else {
                    IoUtils.deleteRecursively(cacheDir);
                }
            }
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                if (cutoffTime > 0L) {
                    IoUtils.deleteOlderThan(externalCacheDir, cutoffTime);
                } else {
                    IoUtils.deleteRecursively(externalCacheDir);
                }
            }
            CacheStats.record(cutoffTime);
            if (cacheKey != null) {
                FileSystem2.getInstance().clearCache(cacheKey, cutoffTime);
            }
            // onFinished runs on the worker thread, not the main thread.
            onFinished();
            CacheManager.setClearing(false);
        }
    }
}
