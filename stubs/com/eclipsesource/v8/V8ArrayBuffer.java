/*
 * Small stand-in for J2V8 (com.eclipsesource.v8) that hands the work to Rhino; only the members this
 * program calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.typedarrays.NativeArrayBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A handle on a script ArrayBuffer, read and written through a ByteBuffer over the script's own
 * bytes (each handle keeps its own position and limit).
 */
public class V8ArrayBuffer extends V8Object {

    private final ByteBuffer byteBuffer;

    /** A new zero-filled ArrayBuffer of capacity bytes. */
    public V8ArrayBuffer(V8 v8, int capacity) {
        this(v8, v8.newArrayBuffer(capacity));
    }

    /**
     * A new ArrayBuffer holding the buffer's bytes, from 0 to its capacity. Rhino keeps its own
     * memory, so the bytes are copied: later writes to the given buffer do not reach the script.
     */
    public V8ArrayBuffer(V8 v8, ByteBuffer buffer) {
        // J2V8 takes only a direct buffer and shares its memory with script instead of copying it.
        this(v8, v8.newArrayBuffer(buffer.capacity()));
        ByteBuffer source = buffer.duplicate();
        source.clear();
        byteBuffer.put(source);
        byteBuffer.clear();
    }

    V8ArrayBuffer(V8 v8, NativeArrayBuffer buffer) {
        super(v8, buffer);
        byteBuffer = ByteBuffer.wrap(buffer.getBuffer()).order(ByteOrder.nativeOrder());
    }

    public final V8ArrayBuffer clear() {
        checkReleased();
        byteBuffer.clear();
        return this;
    }

    public final int remaining() {
        checkReleased();
        return byteBuffer.remaining();
    }

    public final V8ArrayBuffer get(byte[] dst) {
        checkReleased();
        byteBuffer.get(dst);
        return this;
    }

    public final V8ArrayBuffer put(byte b) {
        checkReleased();
        byteBuffer.put(b);
        return this;
    }

    @Override
    public V8ArrayBuffer twin() {
        return (V8ArrayBuffer) super.twin();
    }
}
