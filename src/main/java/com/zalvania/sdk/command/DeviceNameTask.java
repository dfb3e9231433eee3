/*
 * Reads the device name from the name query reply and stores the result of Util.MatchCode on the
 * beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.utils.Util;

/**
 * 设备名称
 */
public class DeviceNameTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildNameQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // Skips two bytes at each end and decodes the rest with the default charset; trim removes
        // spaces and zero-byte padding.
        String deviceName = new String(response, 2, response.length - 4).trim();
        log("deviceName:" + deviceName);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setName(Util.MatchCode(deviceName));
        }
    }

    @Override
    public String describe() {
        return "获取设备名称";
    }
}
