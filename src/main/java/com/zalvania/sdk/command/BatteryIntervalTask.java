/*
 * Reads the battery and temperature intervals: it sends the query from buildAddressQuery, decodes
 * two unsigned big-endian 16-bit values from the reply and stores them on the beacon when one is
 * present.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 温度、电量
 */
public class BatteryIntervalTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildAddressQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply must hold at least 20 bytes; battery is at offsets 2-3 and temperature at 4-5,
        // e.g. 0x03 0xE8 gives 1000.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, 18);
        int batteryIntervalMillis = byteBuffer.getShort() & 0xFFFF;
        int temperatureIntervalMillis = byteBuffer.getShort() & 0xFFFF;

        log("batteryIntervalMillis:" + batteryIntervalMillis + ", temperatureIntervalMillis:" + temperatureIntervalMillis);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setBatteryIntervalMillis(batteryIntervalMillis);
            beacon.setTemperatureIntervalMillis(temperatureIntervalMillis);
        }
    }

    @Override
    public String describe() {
        return "获取温感电量间隔";
    }
}
