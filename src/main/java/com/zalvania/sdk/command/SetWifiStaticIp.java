/*
 * Sends a static IP configuration to beacons where isSupport(1024) holds. The constructor packs
 * the six settings into a JSON object and splits its text into packets; send writes the packet at
 * index with a 40-second timeout, and each valid response advances index and sends the next, with
 * success reported after the last. Unlike SetWifiConnection, nothing is recorded on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWifiStaticIp extends BeaconCommandTask {

    private final int protocol;
    private final String ipAddress;
    private final String netmask;
    private final String gateway;
    private final String dns;
    private final String lanIpAddress;

    private List<byte[]> packets;
    private int index = 0;

    /**
     * 设置WIFI上级接入IP
     */
    public SetWifiStaticIp(int protocol, String ipAddress, String netmask, String gateway, String dns, String lanIpAddress) {
        this.protocol = protocol;
        this.ipAddress = ipAddress;
        this.netmask = netmask;
        this.gateway = gateway;
        this.dns = dns;
        this.lanIpAddress = lanIpAddress;
        // Keys are protocol, ipaddr, netmask, gateway, dns and lan_ipaddr; a null string argument
        // leaves its key out, and a JSONException is only printed, so packets are built from
        // whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("protocol", protocol);
            jsonObject.put("ipaddr", ipAddress);
            jsonObject.put("netmask", netmask);
            jsonObject.put("gateway", gateway);
            jsonObject.put("dns", dns);
            jsonObject.put("lan_ipaddr", lanIpAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packets = BeaconCommands.buildDataPackets(jsonObject.toString());
    }

    @Override
    public void start(TaskCallback taskCallback) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null && beacon.isSupport(1024)) {
            // index is reset so a restarted task begins at the first packet.
            index = 0;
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
            setTimeout(1000 * 40);
            startTimeout();
            writeData(data);
        }
    }

    @Override
    public boolean handleResponse(byte[] data) {
        if (isValidResponse(data)) {
            stopTimeout();
            if (++index < packets.size()) {
                send();
            } else {
                getBeacon();
                if (taskCallback != null) taskCallback.onSuccess(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "设置WIFI上级接入IP";
    }
}
