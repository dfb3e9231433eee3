package com.evdavex.io;

import java.util.Arrays;

/**
 * A growable byte array: appended ranges are copied in, and toByteArray returns exactly the bytes
 * appended so far.
 */
public class ByteBuilder {
    private byte[] buffer;
    private int length;

    public ByteBuilder(int capacity) {
        // At least 16 bytes, so a zero capacity still grows by doubling.
        buffer = new byte[Math.max(capacity, 16)];
    }

    public void append(byte[] data, int offset, int count) {
        if (length + count > buffer.length) {
            // Doubles, or grows to exactly the needed size: 16 bytes plus an append of 40 gives
            // 40.
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + count));
        }
        System.arraycopy(data, offset, buffer, length, count);
        length += count;
    }

    public byte[] toByteArray() {
        // A trimmed copy that later appends don't change.
        return Arrays.copyOf(buffer, length);
    }
}
