/*
 * Sends a mode index to the beacon. Once a matching reply arrives, it copies that index's settings
 * from BeaconModeTable onto the cached beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BeaconModeTable;

/**
 * 根据编号设置设备模式
 */
public class GetDeviceModeTask extends BeaconCommandTask {


    private final int modeIndex;

    public GetDeviceModeTask(int modeIndex) {
        this.modeIndex = modeIndex;
    }


    @Override
    public void buildRequest() {
        // The index goes out under type 0x0D as a big-endian short in bytes 2 and 3.
        byte[] cmd = BeaconCommands.setBroadcastTimeout(modeIndex);
        write(cmd);
    }


    @Override
    public void parseResponse(byte[] data) {
        BeaconModeTable.ModeConfig cfg;
        ZalvaNia beacon = getBeacon();
        // When isSupport(2048) is true the second mode table is used; otherwise, or with no
        // beacon, the first one is. The reply bytes themselves are not read.
        if (beacon != null && beacon.isSupport(2048)) {
            cfg = BeaconModeTable.getModeConfigV2(modeIndex);
        } else {
            cfg = BeaconModeTable.getModeConfig(modeIndex);
        }
        if (beacon != null) {
            beacon.setDeviceMode(cfg.deviceMode);
            beacon.setAutoSleep(cfg.autoSleep);
            beacon.setAdvMode(cfg.advMode);
            beacon.setCh37Off(cfg.ch37Off);
            beacon.setCh38Off(cfg.ch38Off);
            beacon.setCh39Off(cfg.ch39Off);
            beacon.setModeByteHiegh(cfg.modeByteHigh);
            beacon.setModeByteLow(cfg.modeByteLow);
        }
    }


    @Override
    public String getDescription() {
        return "获取设备模式";
    }

}
