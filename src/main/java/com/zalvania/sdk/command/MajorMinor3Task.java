/*
 * Reads the third major/minor pair, gated like the second pair on isSupport(2048), with handler
 * message 3 posted instead of a request when that check fails. Two unsigned big-endian 16-bit
 * values at reply offsets 2-3 and 4-5 are stored on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.nio.ByteBuffer;

/**
 * Major_Minor3
 */
public class MajorMinor3Task extends BeaconCommandTask {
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
        sendBytes(BeaconCommands.buildUrlQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, response.length - 2);
        // Bytes 0x00 0x01 0x80 0x00 give major 1 and minor 32768; the mask stops the minor from
        // reading as -32768.
        int major = byteBuffer.getShort() & 0xFFFF;
        int minor = byteBuffer.getShort() & 0xFFFF;

        log("major3:" + major + ", minor3:" + minor);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor3(major);
            beacon.setMinor3(minor);
        }
    }

    @Override
    public String describe() {
        return "获取Major_Minor3";
    }
}
