package com.zalvania.sdk.command;

/**
 * @hide 设置应用KEY
 *
 */
public class SetAppKey extends BeaconCommandTask {

    private String appKey;

    public SetAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sends the key through the setUuid command builder; no parseResponse override, so nothing is
     * cached on the beacon.
     */
    @Override
    public void send() {
        writeData(BeaconCommands.setUuid(appKey));
    }

    @Override
    public String getDescription() {
        return "设置AppKey";
    }
}
