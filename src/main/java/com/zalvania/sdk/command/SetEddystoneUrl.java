/*
 * Writes an Eddystone URL command built from url and, after the response is parsed, stores the
 * same url on the beacon; if getBeacon returns null nothing is stored.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

public class SetEddystoneUrl extends BeaconCommandTask {

    private final String url;

    public SetEddystoneUrl(String url) {
        this.url = url;
    }

    @Override
    public void send() {
        writeData(BeaconCommands.setEddystoneUrl(url));
    }

    @Override
    public void parseResponse(byte[] bytes) {
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUrl(url);
        }
    }

    @Override
    public String getDescription() {
        return "设置EddyStoneURL";
    }
}
