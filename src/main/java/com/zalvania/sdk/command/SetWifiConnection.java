/*
 * Sends Wi-Fi credentials as packets built once from ssid and password, only to beacons where
 * isSupport(1024) holds. Packets go one at a time, each awaiting a valid response under a
 * 40-second timeout, and after the last is acknowledged the ssid and password are copied onto the
 * beacon before success is reported.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.util.List;

public class SetWifiConnection extends BeaconCommandTask {

    private final String wifiSsid;
    private final String wifiPassword;

    private List<byte[]> packets;
    private int index = 0;

    public SetWifiConnection(String ssid, String password) {
        this.wifiSsid = ssid;
        this.wifiPassword = password;
        packets = BeaconCommands.buildAuthPackets(ssid, password);
    }

    @Override
    public void start(TaskCallback taskCallback) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null && beacon.isSupport(1024)) {
            index = 0;
            // index and the timeout are reset before super.start so a restarted task resends from
            // the first packet.
            setTimeout(0);
            super.start(taskCallback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    @Override
    public void send() {
        if (index < packets.size()) {
            byte[] data = packets.get(index);
            if (index == packets.size() - 1) {
                setTimeout(1000 * 40);
            } else {
                setTimeout(1000 * 40);
            }
            startTimeout();
            writeData(data);
        }
    }

    @Override
    public boolean handleResponse(byte[] data) {
        if (isValidResponse(data)) {
            stopTimeout();
            // Example: with two packets, the first reply sends packet two and the second leaves
            // index at 2, so the credentials are stored.
            if (++index < packets.size()) {
                send();
            } else {
                ZalvaNia beacon = getBeacon();
                if (beacon != null) {
                    beacon.wifiSsid = wifiSsid;
                    beacon.wifiPassword = wifiPassword;
                }
                if (taskCallback != null) taskCallback.onSuccess(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "设置WIFI连接";
    }
}
