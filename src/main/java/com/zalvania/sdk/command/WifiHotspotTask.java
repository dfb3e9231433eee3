/*
 * Reads the Wi-Fi hotspot settings as a multi-packet reply, only when beacon.isSupport(1024) is
 * true. Each request asks for the packet after the last sequence received, and payloads accumulate
 * in buffer until a short packet arrives. The buffer is then split into four settings bytes, a
 * zero-terminated SSID and a zero-terminated password, and all of these are copied onto the
 * beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.task.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * WIFI热点配置
 */
public class WifiHotspotTask extends BeaconCommandTask {

    /**
     * Sequence requested next; 0 asks for the first packet, and it persists with buffer across
     * packets.
     */
    private int offset = 0;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);

    private int apEnable;
    private int apChannel;
    private int apSecMode;
    private int apEncrypType;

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
        sendBytes(BeaconCommands.setModeFlag2(offset));
    }

    @Override
    public boolean handleResponse(byte[] response) {
        if (isValidResponse(response)) {
            ByteBuffer bf = ByteBuffer.wrap(response);
            bf.get(0);
            // Payload length is byte 1 minus 4; sequence is bytes 2-3, unsigned big-endian.
            int resultDataLen = (bf.get(1) & 0xFF) - 4;
            int seq = bf.getShort(2) & 0xFFFF;

            if (resultDataLen > 0) {
                buffer.write(response, 4, resultDataLen);
            }

            // Under 16, including a negative length that appends nothing, marks the last packet,
            // e.g. 40 bytes arrive as 16, 16 and 8.
            if (resultDataLen < 16) {
                // 最后一包

                stopWait();
                byte[] bytes = buffer.toByteArray();

                // At least four gathered bytes are needed; the SSID runs from index 4 to the first
                // zero byte or the end.
                int ssidEnd = 4;
                while (ssidEnd < bytes.length && bytes[ssidEnd] != 0) {
                    ssidEnd ++;
                }
                String ssid = ssidEnd > 4 ? new String(bytes, 4, ssidEnd - 4) : "";

                // If the SSID reaches the end, pwdStart passes the array length and the password
                // comes out empty without an exception.
                int pwdStart = ssidEnd + 1;
                int pwdEnd = pwdStart;
                while (pwdEnd < bytes.length && bytes[pwdEnd] != 0) {
                    pwdEnd ++;
                }

                String password = pwdEnd > pwdStart ? new String(bytes, pwdStart, pwdEnd - pwdStart) : "";

                // Stored as signed bytes, so 0xFF becomes -1.
                apEnable = bytes[0];
                apChannel = bytes[1];
                apSecMode = bytes[2];
                apEncrypType = bytes[3];

                ZalvaNia beacon = getBeacon();
                if (beacon != null) {
                    beacon.apSsid = ssid;
                    beacon.apPassword = password;
                    beacon.apEnable = apEnable;
                    beacon.apChannel = apChannel;
                    beacon.apSecMode = apSecMode;
                    beacon.apEncrypType = apEncrypType;
                }

                if (callback != null) {
                    callback.onSuccess(this);
                }
            } else {
                // A full packet requests the following sequence, e.g. after seq 1 the next request
                // uses offset 2.
                offset = seq + 1;
                sendRequest();
            }

        } else {
            return false;
        }
        return true;
    }

    @Override
    public String describe() {
        return "获取WIFI热点配置";
    }
}
