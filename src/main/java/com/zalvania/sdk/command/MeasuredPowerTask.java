/*
 * Reads the measured power, a single signed byte at reply offset 2, and stores it on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 测量功率
 */
public class MeasuredPowerTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildPowerQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, 18);
        byte powerBytes = byteBuffer.get();
        // The byte stays signed, so 0xC5 reads as -59, and the later cast back to byte loses
        // nothing; the reply needs 20 bytes.
        int msPower = powerBytes;

        log("msPower: " + msPower);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMeasuredPower((byte)msPower);
        }
    }

    @Override
    public String describe() {
        return "获取测量功率";
    }

}
