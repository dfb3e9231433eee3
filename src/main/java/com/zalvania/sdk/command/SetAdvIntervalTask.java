/*
 * Sends two interval values under type 0x11. Once the beacon's reply matches, it records the same
 * values on the cached beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

/**
 * 设置广播频率
 */
public class SetAdvIntervalTask extends BeaconCommandTask {


    private final int adIntervalMillis;
    private final int aswIntervalMillis;

    public SetAdvIntervalTask(int adIntervalMillis, int aswIntervalMillis) {
        this.adIntervalMillis = adIntervalMillis;
        this.aswIntervalMillis = aswIntervalMillis;
    }


    @Override
    public void buildRequest() {
        // Both values go out as big-endian shorts with no unit conversion, so 100 becomes 0x00
        // 0x64; values above 65535 lose their high bits.
        byte[] cmd = BeaconCommands.setBeaconIdPair(adIntervalMillis, aswIntervalMillis);
        write(cmd);
    }


    @Override
    public void parseResponse(byte[] data) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The cache takes the sent values; no byte of the reply is read.
            beacon.setAdIntervalMillis(adIntervalMillis);
            beacon.setAswIntervalMillis(aswIntervalMillis);
        }
    }


    @Override
    public String getDescription() {
        return "设置广播频率";
    }

}
