/*
 * Reads the device's working mode. It sends the mode query and decodes the unsigned 16-bit mode
 * flag at reply offsets 2-3. BeaconModeTable expands the flag into deployment mode, auto-sleep,
 * advertising mode, three channel-off flags and the high and low mode bytes, and all of these are
 * copied onto the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BeaconModeTable;

import java.nio.ByteBuffer;

/**
 * 设备工作模式
 */
public class DeviceModeTask extends BeaconCommandTask {
    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildModeQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, response.length - 2);
        int modeFlag = byteBuffer.getShort() & 0xFFFF;
        // Printed in hex, e.g. bytes 0x12 0x34 print as 1234.
        System.out.println(String.format("%x", modeFlag));
        ZalvaNia beacon = getBeacon();
        BeaconModeTable.ModeConfig config;
        // The extended table is used only when isSupport(2048) is true; with no beacon, fromCode
        // decodes the flag.
        if (beacon != null && beacon.isSupport(2048)) {
            config = BeaconModeTable.fromCodeExtended(modeFlag);
        } else {
            config = BeaconModeTable.fromCode(modeFlag);
        }

        System.out.println("部署模式:" + config.deviceMode);
        System.out.println("自动休眠:" + config.autoSleep);
        System.out.println("广播模式:" + config.advMode);
        System.out.println("CH37关闭:" + config.ch37Off);
        System.out.println("CH38关闭:" + config.ch38Off);
        System.out.println("CH39关闭:" + config.ch39Off);

        if (beacon != null) {
            beacon.setDeviceMode(config.deviceMode);
            beacon.setAutoSleep(config.autoSleep);
            beacon.setAdvMode(config.advMode);
            beacon.setCh37Off(config.ch37Off);
            beacon.setCh38Off(config.ch38Off);
            beacon.setCh39Off(config.ch39Off);
            beacon.setModeByteHiegh(config.modeByteHigh);
            beacon.setModeByteLow(config.modeByteLow);
        }
    }

    @Override
    public String describe() {
        return "获取设备模式";
    }
}
