/*
 * Writes the second major/minor pair with setMajorMinorAlt, only for beacons where isSupport(2048)
 * holds, and records the pair with setMajor2 and setMinor2 after the response is parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

public class SetMajorMinor2 extends BeaconCommandTask {

    private final int major2;
    private final int minor2;

    public SetMajorMinor2(int major, int minor) {
        this.major2 = major;
        this.minor2 = minor;
    }

    @Override
    public void start(TaskCallback taskCallback) {
        ZalvaNia beacon = getBeacon();
        // Without that support, super.start is never called and message 3 is posted to handler.
        if (beacon != null && beacon.isSupport(2048)) {
            super.start(taskCallback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setMajorMinorAlt(major2, minor2));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor2(major2);
            beacon.setMinor2(minor2);
        }
    }

    @Override
    public String getDescription() {
        return "设置Major_Minor2";
    }
}
