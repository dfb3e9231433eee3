/*
 * Writes txPower with setSignalOffset and, after the response, stores on the beacon not the raw
 * value but the result of Util.matchTXValueV3_NEW_Fixed(txPower).
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.utils.Util;

/**
 * @hide 设置测量功率
 *
 */
public class SetTxPower extends BeaconCommandTask {

    private final int txPower;

    public SetTxPower(int txPower) {
        this.txPower = txPower;
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setSignalOffset(txPower));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The conversion happens only here, so the written command carries the raw txPower.
            beacon.setTxPower(Util.matchTXValueV3_NEW_Fixed(txPower));
        }
    }

    @Override
    public String getDescription() {
        return "设置测量功率";
    }
}
