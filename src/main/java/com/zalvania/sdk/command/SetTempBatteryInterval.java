/*
 * Writes the battery and temperature intervals in one command and stores both on the beacon after
 * the response is parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetTempBatteryInterval extends BeaconCommandTask {

    private final int batteryIntervalMillis;
    private final int temperatureIntervalMillis;

    public SetTempBatteryInterval(int batteryIntervalMillis, int temperatureIntervalMillis) {
        this.batteryIntervalMillis = batteryIntervalMillis;
        this.temperatureIntervalMillis = temperatureIntervalMillis;
    }

    @Override
    public void send() {
        // Argument order matters: battery interval first, temperature second, as in the
        // constructor.
        writeData(BeaconCommands.setSecondaryPair(batteryIntervalMillis, temperatureIntervalMillis));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        // A null beacon skips the update; the command has already been written.
        if (beacon != null) {
            beacon.setBatteryIntervalMillis(batteryIntervalMillis);
            beacon.setTemperatureIntervalMillis(temperatureIntervalMillis);
        }
    }

    @Override
    public String getDescription() {
        return "设置温感电量间隔";
    }
}
