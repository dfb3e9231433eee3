/*
 * Writes the beacon's broadcast UUID and, when the response is parsed, stores the same UUID on the
 * beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetDeviceUuid extends BeaconCommandTask {

    private final String uuid;

    public SetDeviceUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void send() {
        byte[] cmd;
        try {
            // Dashes are stripped only for the command; parseResponse stores uuid as given, dashes
            // included.
            cmd = BeaconCommands.setBroadcastUuid(uuid.replace("-", ""));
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
            beacon.setUuid(uuid);
        }
    }

    @Override
    public String getDescription() {
        return "设置设备UUID";
    }
}
