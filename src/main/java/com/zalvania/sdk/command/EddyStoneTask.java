/*
 * Reads the beacon's Eddystone URL. The reply after its first two bytes passes through
 * EddyStone.of, EddyStone.urlV2 and Util.MatchCode in turn, and the resulting string is stored on
 * the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.utils.EddyStone;
import com.zalvania.sdk.utils.Util;

/**
 * EddyStone_URL
 */
public class EddyStoneTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildSleepQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        String url = Util.MatchCode(EddyStone.urlV2(EddyStone.of(response, 2, response.length - 2)));
        log("eddyStone:" + url);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUrl(url);
        }
    }

    @Override
    public String describe() {
        return "获取EddyStoneURL";
    }
}
