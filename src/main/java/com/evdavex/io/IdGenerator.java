package com.evdavex.io;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide ids: a counter for thread and request names, and a stable, file-name-safe id for a
 * key.
 */
public final class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger();

    private IdGenerator() {
    }

    /**
     * 1, 2, 3, ... in call order, across all threads.
     */
    public static int nextId() {
        // The first call gives 1, and after Integer.MAX_VALUE the count wraps to negative numbers.
        return counter.incrementAndGet();
    }

    /**
     * The MD5 of the key's string form in lower-case hex, so equal keys give equal ids and the id
     * can be used as a file name.
     */
    public static String generate(Object key) {
        // A null key becomes "null", so it shares an id with the string "null".
        String text = String.valueOf(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two hex digits per byte with the leading zero kept, so an id is always 32
                // characters: 0x0A gives "0a".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, ids are at most 8 hex digits, and keys with equal hash codes share an
            // id.
            return Integer.toHexString(text.hashCode());
        }
    }
}
