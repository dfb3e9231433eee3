/*
 * Sets a third beacon UUID, only on beacons for which isSupport(2048) is true; after the response
 * is parsed, uuid3 is stored on the beacon as given, dashes included.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

/**
 * @hide 设置设备UUID3
 *
 */
public class SetDeviceUuid3 extends BeaconCommandTask {

    private final String uuid3;

    public SetDeviceUuid3(String uuid2) {
        // The parameter named uuid2 is stored as uuid3; it is the value written and later recorded
        // with setUuid3.
        this.uuid3= uuid2;
    }

    @Override
    public void start(TaskCallback taskCallback) {
        ZalvaNia beacon = getBeacon();
        // When the check fails, super.start is skipped and message 3 is posted to handler instead.
        if (beacon != null && beacon.isSupport(2048)) {
            super.start(taskCallback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void send() {
        byte[] cmd;
        try {
            cmd = BeaconCommands.setUuidV4(uuid3.replace("-", ""));
        } catch (IllegalArgumentException e) {
            // A UUID that is not 32 hex digits fails the task; no zero UUID is sent.
            fail(-1, "UUID格式错误!");
            return;
        }
        writeData(cmd);
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUuid3(uuid3);
        }
    }

    @Override
    public String getDescription() {
        return "设置设备UUID3";
    }
}
