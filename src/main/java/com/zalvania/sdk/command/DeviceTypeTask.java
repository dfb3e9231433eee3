/*
 * Reads the hardware type and firmware number: it sends the version query and stores the unsigned
 * big-endian 16-bit values at reply offsets 2-3 and 4-5 on the beacon, if present.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 设备类型及固件版本
 */
public class DeviceTypeTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildVersionQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply needs at least six bytes, or getShort throws.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, response.length - 2);
        int hardwareType = byteBuffer.getShort() & 0xFFFF;
        int firmwareNum = byteBuffer.getShort() & 0xFFFF;

        log("hardwareType:" + hardwareType +", firmwareNum:" + firmwareNum);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setHardwareType(hardwareType);
            beacon.setFirmwareNum(firmwareNum);
        }
    }

    @Override
    public String describe() {
        return "获取设备类型";
    }
}
