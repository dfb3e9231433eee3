/*
 * Sets a second beacon UUID, only on beacons for which isSupport(2048) is true; after the response
 * is parsed, uuid2 is stored on the beacon as given, dashes included.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

public class SetDeviceUuid2 extends BeaconCommandTask {

    private final String uuid2;

    public SetDeviceUuid2(String uuid2) {
        this.uuid2 = uuid2;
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
            // Dashes are removed before setUuidV3 builds the command.
            cmd = BeaconCommands.setUuidV3(uuid2.replace("-", ""));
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
            beacon.setUuid2(uuid2);
        }
    }

    @Override
    public String getDescription() {
        return "设置设备UUID2";
    }
}
