/*
 * Writes the third major/minor pair with setMajorMinorAlt2, only for beacons where isSupport(2048)
 * holds, and records the pair with setMajor3 and setMinor3 after the response is parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

/**
 * 设置设备Major_Minor3
 *
 */
public class SetMajorMinor3 extends BeaconCommandTask {

    private final int major3;
    private final int minor3;

    public SetMajorMinor3(int major, int minor) {
        this.major3 = major;
        this.minor3 = minor;
    }

    @Override
    public void start(TaskCallback taskCallback) {
        ZalvaNia beacon = getBeacon();
        // Without that support, super.start is never called and message 3 is posted to handler.
        if(beacon != null && beacon.isSupport(2048)){
            super.start(taskCallback);
        }else{
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setMajorMinorAlt2(major3, minor3));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor3(major3);
            beacon.setMinor3(minor3);
        }
    }

    @Override
    public String getDescription() {
        return "设置Major_Minor3";
    }
}
