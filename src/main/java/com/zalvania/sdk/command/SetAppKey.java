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
        byte[] cmd;
        try {
            cmd = BeaconCommands.setUuid(appKey);
        } catch (IllegalArgumentException e) {
            // A key that is not 32 hex digits fails the task; no zero key is sent.
            fail(-1, "AppKey格式错误!");
            return;
        }
        writeData(cmd);
    }

    @Override
    public String getDescription() {
        return "设置AppKey";
    }
}
