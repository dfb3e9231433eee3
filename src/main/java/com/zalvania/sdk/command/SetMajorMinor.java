/*
 * Writes major and minor in one command and, when the response is parsed, records both on the
 * beacon, skipping the update if getBeacon returns null.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetMajorMinor extends BeaconCommandTask {

    private final int major;
    private final int minor;

    public SetMajorMinor(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setMajorMinor(major, minor));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor(major);
            beacon.setMinor(minor);
        }
    }

    @Override
    public String getDescription() {
        return "设置Major_Minor";
    }
}
