/*
 * Writes userData as advertising data and records the same array on the beacon once the response
 * is parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

/**
 * @hide 设置广播用户数据
 *
 */
public class SetUserData extends BeaconCommandTask {

    private final byte[] userData;

    public SetUserData(byte[] userData) {
        // The array is kept by reference, so changing it after construction changes what send
        // writes and what gets recorded.
        this.userData = userData;
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setAdvData(userData));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUserData(userData);
        }
    }

    @Override
    public String getDescription() {
        return "设置用户广播数据";
    }
}
