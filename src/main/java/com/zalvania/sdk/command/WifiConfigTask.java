/*
 * Sends the access-point settings as a series of type 0x42 packets, one at a time; each is written
 * only after the reply to the previous one is accepted. The packet list is built once in the
 * constructor. packetIndex is the cursor shared by buildRequest and handleResponse. After the last
 * reply, the SSID and enable setting are stored on the beacon and the callback reports completion.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.util.List;

/**
 * 设置WIFI热点配置
 */
public class WifiConfigTask extends BeaconCommandTask {


    /**
     * Index of the packet awaiting its reply. It is reset to 0 in start, so a restarted task sends
     * from the first packet.
     */
    private int packetIndex = 0;
    private List<byte[]> packets;
    private final int apEnable;
    private final int apChannel;
    private final int apSecMode;
    private final int apEncrypType;
    private final String apSsid;
    private final String apPassword;


    public WifiConfigTask(int ap_enable, int ap_channel, int ap_sec_mode, int ap_encryp_type, String ap_ssid, String ap_passwd) {
        this.apEnable = ap_enable;
        this.apChannel = ap_channel;
        this.apSecMode = ap_sec_mode;
        this.apEncrypType = ap_encryp_type;
        this.apSsid = ap_ssid;
        this.apPassword = ap_passwd;
        packets = BeaconCommands.buildWifiPackets(ap_enable, ap_channel, ap_sec_mode, ap_encryp_type, ap_ssid, ap_passwd);
    }


    @Override
    public void start(TaskCallback callback) {
        ZalvaNia beacon = getBeacon();
        // Without isSupport(1024) the base start is not called, and a message with what = 3 goes
        // to the handler instead.
        if (beacon != null && beacon.isSupport(1024)) {
            packetIndex = 0;
            // The task-wide timeout is set to 0 here; buildRequest then sets 40 seconds and starts
            // the timer for each packet.
            setTimeout(0);
            super.start(callback);
        } else {
            handler.sendMessage(handler.obtainMessage(3));
        }
    }


    @Override
    public void buildRequest() {
        // Once every packet has been sent, nothing more is written.
        if (packetIndex < packets.size()) {
            byte[] data = packets.get(packetIndex);
            if (packetIndex == packets.size() - 1) {
                // 40s
                setTimeout(40000);
            } else {
                setTimeout(40000);
            }
            startTimeout();
            write(data);
        }
    }


    @Override
    public boolean handleResponse(byte[] data) {
        if (isValidResponse(data)) {
            stopTimeout();
            // Each accepted reply moves to the next packet and writes it at once. No parseResponse
            // step runs here, unlike the base handleResponse.
            packetIndex++;
            if (packetIndex < packets.size()) {
                // 继续
                buildRequest();
            } else {
                ZalvaNia beacon = getBeacon();
                if (beacon != null) {
                    // Only the SSID and enable setting are stored; the password and the other
                    // settings are not.
                    beacon.apSsid = apSsid;
                    beacon.apEnable = apEnable;
                }
                if (callback != null) {
                    callback.onComplete(WifiConfigTask.this);
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public String getDescription() {
        return "设置WIFI热点配置";
    }

}
