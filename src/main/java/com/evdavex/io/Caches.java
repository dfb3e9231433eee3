package com.evdavex.io;

/**
 * Small keyed caches.
 */
public final class Caches {

    private Caches() {
    }

    /**
     * Keys are strings; MemoryCache is the implementation here.
     */
    public interface Cache<T> {
        T get(String key);

        void put(String key, T value);
    }

    /**
     * Keeps at most maxSize entries in memory and drops the least recently used one first.
     */
    public static class MemoryCache<T> implements Cache<T> {
        /**
         * Eviction and recency are left to LruCache, and this class only adapts it to Cache.
         */
        private final LruCache<String, T> entries;

        public MemoryCache(int maxSize) {
            entries = new LruCache<>(maxSize);
        }

        @Override
        public T get(String key) {
            return entries.get(key);
        }

        @Override
        public void put(String key, T value) {
            entries.put(key, value);
        }
    }
}
