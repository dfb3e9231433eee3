package com.zalvania.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * 固件文件: a firmware image read from a file, handed out in the pieces of the two update paths.
 * V3 (command channel): head, 16-byte chunks, tail. OAD (V1): the image's 16-byte header, then
 * numbered 16-byte blocks.
 */
public class FirmwareFile {

    private static final int CHUNK_SIZE = 16;
    private static final int BLOCK_SIZE = 16;

    private final byte[] image;
    private final long crc;
    private int offset;
    private int blockIndex;

    public FirmwareFile(File file) throws IOException {
        // The whole image is held in memory; offset and blockIndex each walk over it once.
        image = Files.readAllBytes(file.toPath());
        CRC32 crc32 = new CRC32();
        crc32.update(image);
        crc = crc32.getValue();
    }

    /** Start of a V3 update: type 1, image size and CRC32, big-endian (9 bytes). */
    public byte[] getHead() {
        // The CRC32 value fits in 32 bits, so the int cast keeps all of it.
        return ByteBuffer.allocate(9).put((byte) 1).putInt(image.length).putInt((int) crc).array();
    }

    /** End of a V3 update: type 2, image size and CRC32, for the beacon to check what it got. */
    public byte[] getTail() {
        return ByteBuffer.allocate(9).put((byte) 2).putInt(image.length).putInt((int) crc).array();
    }

    /** The next at most 16 bytes of the image; empty once all were handed out. */
    public byte[] nextChunk() {
        // A 40-byte image gives chunks of 16, 16 and 8 bytes.
        int end = Math.min(offset + CHUNK_SIZE, image.length);
        byte[] chunk = Arrays.copyOfRange(image, offset, end);
        offset = end;
        return chunk;
    }

    public boolean isDone() {
        return offset >= image.length;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return image.length;
    }

    /** OAD image header: the image's first 16 bytes (version, length, id). */
    public byte[] getHeader() {
        // An image shorter than 16 bytes is padded with zeros.
        return Arrays.copyOf(image, BLOCK_SIZE);
    }

    /** The next OAD block: block number (u16, little-endian) and 16 image bytes; null at the end. */
    public byte[] nextBlock() {
        if (blockIndex >= getBlockCount()) {
            return null;
        }
        int from = blockIndex * BLOCK_SIZE;
        // The last block is padded with zeros past the end: a 40-byte image's third block holds 8
        // image bytes and 8 zeros.
        byte[] data = Arrays.copyOfRange(image, from, from + BLOCK_SIZE);
        ByteBuffer block = ByteBuffer.allocate(BLOCK_SIZE + 2).order(ByteOrder.LITTLE_ENDIAN);
        // The u16 block number wraps after 65535.
        block.putShort((short) blockIndex++).put(data);
        return block.array();
    }

    public boolean isComplete() {
        return blockIndex >= getBlockCount();
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public int getBlockCount() {
        // Rounds up: 40 bytes give 3 blocks.
        return (image.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
    }
}
