package com.uzmap.pkg.base.cache;

/**
 * The cutoff of the last cache clear: files older than it were removed.
 */
public final class CacheStats {

    /**
     * Volatile so a cutoff written on one thread is seen on others without locking.
     */
    private static volatile long lastCutoff;

    private CacheStats() {
    }

    public static void record(long cutoff) {
        lastCutoff = cutoff;
    }
}
