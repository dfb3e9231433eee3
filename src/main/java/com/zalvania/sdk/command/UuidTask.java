/*
 * Reads the advertised UUID with no support check: the 16 bytes at reply offsets 2-17 become a
 * 32-character lowercase hex string, without dashes, that is stored on the beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

/**
 * 广播UUID
 */
public class UuidTask extends BeaconCommandTask {

    @Override
    public void sendRequest() {
        sendBytes(BeaconCommands.buildInfoQuery());
    }

    @Override
    public void parseResponse(byte[] response) {
        // The reply needs at least 18 bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response, 2, 16);
        byte[] uuidBytes = new byte[16];
        byteBuffer.get(uuidBytes);
        String uuid = String.valueOf(Hex.encodeHex(uuidBytes));

        log("uuid: " + uuid);

        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUuid(uuid);
        }
    }

    @Override
    public String describe() {
        return "获取设备UUID";
    }
}
