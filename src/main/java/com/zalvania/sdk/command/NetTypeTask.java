/*
 * Queries the network mode when beacon.isSupport(1024) is true, posting handler message 3
 * otherwise. The reply's fifth byte is stored unchanged in the beacon's netType field.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

/**
 * 上网模式
 */
public class NetTypeTask extends BeaconCommandTask {

    @Override
    public void start(TaskCallback callback) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null && beacon.isSupport(1024)) {
            super.start(callback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildAdvStopCommand());
    }

    @Override
    public void parseResponse(byte[] response) {
        // Index 4 requires a reply of at least five bytes, and the value stays signed.
        byte value = response[4];
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.netType = value;
        }
    }

    @Override
    public String describe() {
        return "查询上网模式";
    }
}
