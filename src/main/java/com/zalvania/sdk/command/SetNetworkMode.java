/*
 * Writes netType with setChannelFlag2 only when the beacon's hardware type is 0x0520, allowing 40
 * seconds, and copies netType into the beacon's netType field after the response is parsed.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetNetworkMode extends BeaconCommandTask {

    private int netType;

    public SetNetworkMode(int netType) {
        this.netType = netType;
        setTimeout(40 *1000);
    }

    @Override
    public void send() {
        ZalvaNia beacon = getBeacon();
        if(beacon != null && beacon.getHardwareType() == 0x0520){
            writeData(BeaconCommands.setChannelFlag2(netType));
        }else{
            // Any other hardware, or a missing beacon, posts message 3 to handler instead.
            handler.sendMessage(handler.obtainMessage(3));
        }

    }

    @Override
    public void parseResponse(byte[] bytes) {
        super.parseResponse(bytes);
        ZalvaNia beacon = getBeacon();
        if(beacon != null){
            beacon.netType = netType;
        }
    }

    @Override
    public String getDescription() {
        return "设置上网模式";
    }
}
