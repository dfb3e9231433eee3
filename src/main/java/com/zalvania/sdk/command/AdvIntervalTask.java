/*
 * Reads the beacon's two advertising intervals: it sends the interval query, decodes two unsigned
 * 16-bit values from the reply and stores them on the beacon, if one is present.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 广播频率配置
 */
public class AdvIntervalTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildIntervalQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply must hold at least 20 bytes, or wrap throws; the values sit big-endian at
        // offsets 2-3 and 4-5.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, 18);
        // The mask keeps the value unsigned, e.g. bytes 0xFF 0xFF give 65535, not -1.
        int advInterval = byteBuffer.getShort() & 0xFFFF;
        int aswInterval = byteBuffer.getShort() & 0xFFFF;

        log("advInterval: " + advInterval);
        log("aswInterval: " + aswInterval);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setAdIntervalMillis(advInterval);
            beacon.setAswIntervalMillis(aswInterval);
        }
    }

    @Override
    public String describe() {
        return "获取广播频率";
    }
}
