package com.uzmap.pkg.uzcore.webview.resource;

import com.evdavex.io.IoUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Local files a web frame has read, kept in memory. Two caches: one whose entries may also come
 * from the disk cache, one for plain local reads.
 */
public final class ResourceCache {

    /**
     * Two separate maps. A url loaded into one is not seen by the other.
     */
    private static final CacheEntry DISK = new CacheEntry();
    private static final CacheEntry LOCAL = new CacheEntry();

    private ResourceCache() {
    }

    public static CacheEntry get(boolean allowDisk) {
        return allowDisk ? DISK : LOCAL;
    }

    public static final class CacheEntry {

        /**
         * Entries are only added or replaced here, so every loaded file stays in memory.
         */
        private final Map<String, byte[]> entries = new HashMap<>();

        public synchronized byte[] getBytes(String url) {
            return entries.get(url);
        }

        public String getString(String url) {
            byte[] data = getBytes(url);
            // Decodes as UTF-8 whatever the file's own encoding.
            return data != null ? new String(data, StandardCharsets.UTF_8) : null;
        }

        /** Reads the file or asset again and keeps it; null when it cannot be read. */
        public synchronized byte[] load(String url) {
            byte[] data = IoUtils.readBytes(url);
            // A failed read keeps any earlier entry for the url.
            if (data != null) {
                entries.put(url, data);
            }
            return data;
        }
    }
}
