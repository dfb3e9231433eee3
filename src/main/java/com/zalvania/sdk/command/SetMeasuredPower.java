/*
 * Writes measuredPower with the setTxPower command builder and, once the response is parsed,
 * records the same value as the beacon's measured power.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetMeasuredPower extends BeaconCommandTask {

    private final int measuredPower;

    public SetMeasuredPower(int measuredPower) {
        this.measuredPower = measuredPower;
    }

    @Override
    public void send() {
        // The builder's name differs from the value; SetTxPower uses setSignalOffset instead.
        writeData(BeaconCommands.setTxPower(measuredPower));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMeasuredPower(measuredPower);
        }
    }

    @Override
    public String getDescription() {
        return "设置测量功率";
    }
}
