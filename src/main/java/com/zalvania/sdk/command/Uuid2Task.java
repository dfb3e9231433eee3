/*
 * Reads the second UUID, only where isSupport(2048) is true; otherwise handler message 3 is posted
 * in place of a request. The 16 bytes at reply offsets 2-17 become a 32-character lowercase hex
 * string that is stored on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

/**
 * 设备UUID2
 */
public class Uuid2Task extends BeaconCommandTask {

    @Override
    public void start(TaskCallback callback) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null && beacon.isSupport(2048)) {
            super.start(callback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildFrameQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply must hold at least 18 bytes, or wrap throws IndexOutOfBoundsException.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, 16);
        byte[] uuidBytes = new byte[16];
        byteBuffer.get(uuidBytes);
        String uuid = String.valueOf(Hex.encodeHex(uuidBytes));

        log("uuid2: " + uuid);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUuid2(uuid);
        }
    }

    @Override
    public String describe() {
        return "获取设备UUID2";
    }
}
