package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetDeviceUuid extends BeaconCommandTask {

    private final String uuid;

    public SetDeviceUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Dashes are stripped so the builder receives only the hex digits of the UUID.
     */
    @Override
    public void send() {
        writeData(BeaconCommands.setBroadcastUuid(uuid.replace("-", "")));
    }

    /**
     * The cached UUID is updated only after the device answers, and keeps the dashed form given by
     * the caller.
     */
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
