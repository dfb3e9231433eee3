/*
 * Writes a new name with setDeviceName and, on a matching reply, stores it on the cached beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

/**
 * 设置设备名称
 */
public class SetDeviceNameTask extends BeaconCommandTask {


    private final String deviceName;

    public SetDeviceNameTask(String deviceName) {
        this.deviceName = deviceName;
    }


    @Override
    public void buildRequest() {
        byte[] cmd = BeaconCommands.setDeviceName(deviceName);
        write(cmd);
    }


    @Override
    public void parseResponse(byte[] data) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The full string is cached, while the packet holds at most its first 16 bytes.
            beacon.setName(deviceName);
        }
    }


    @Override
    public String getDescription() {
        return "设置设备名称";
    }

}
