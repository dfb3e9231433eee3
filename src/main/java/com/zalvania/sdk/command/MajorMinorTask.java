/*
 * Reads the first major/minor pair with no support check: it sends the buildTimeQuery bytes and
 * stores the unsigned big-endian 16-bit values at reply offsets 2-3 and 4-5 on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 主次值配置
 */
public class MajorMinorTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildTimeQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply needs at least six bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, response.length - 2);
        int major = byteBuffer.getShort() & 0xFFFF;
        int minor = byteBuffer.getShort() & 0xFFFF;

        log("major:" + major + ", minor:" + minor);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor(major);
            beacon.setMinor(minor);
        }
    }

    @Override
    public String describe() {
        return "获取Major_Minor";
    }
}
