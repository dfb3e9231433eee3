/*
 * Writes the netRestart flag only to beacons whose hardware type is 0x0520, allowing 40 seconds
 * for the reply, and copies the value into the beacon's netRestart field once a response is
 * parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

/**
 * @hide 设置自动重连
 *
 */
public class SetAutoReconnect extends BeaconCommandTask {

    private int netRestart;

    public SetAutoReconnect(int netRestart) {
        this.netRestart = netRestart;
        setTimeout(40 *1000);
    }

    @Override
    public void send() {
        ZalvaNia beacon = getBeacon();
        if(beacon != null && beacon.getHardwareType() == 0x0520){
            writeData(BeaconCommands.setChannelFlag(netRestart));
        }else{
            // Other hardware, or no beacon, gets message 3 on handler instead of a write.
            handler.sendMessage(handler.obtainMessage(3));
        }

    }

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        ZalvaNia beacon = getBeacon();
        if(beacon != null){
            beacon.netRestart = netRestart;
        }
    }

    @Override
    public String getDescription() {
        return "设置自动重连";
    }
}
