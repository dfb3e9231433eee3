/*
 * Sends value to the device as packets built once from type and value, one at a time, advancing
 * only when the device returns a valid response and reporting success after the last one.
 */
package com.zalvania.sdk.command;

import android.text.TextUtils;

import com.zalvania.sdk.task.TaskCallback;

import java.util.List;

public class SendDataCommand extends BeaconCommandTask {

    private List<byte[]> packets;
    private String value;
    private int index = 0;
    private int type;
    private String description;

    public SendDataCommand(int type, String value, String description) {
        this.description = description;
        this.type = type;
        this.value = value;
        packets = BeaconCommands.buildChunkedPackets(type, value);
    }

    @Override
    public void start(TaskCallback taskCallback) {
        getBeacon();
        // Reset so a restarted task resends from the first packet.
        index = 0;
        setTimeout(0);
        super.start(taskCallback);
    }

    @Override
    public void send() {
        if (index < packets.size()) {
            byte[] data = packets.get(index);
            // Each packet restarts a 60-second timeout, so the limit applies per packet rather
            // than to the whole transfer.
            setTimeout(1000 * 60);
            startTimeout();
            writeData(data);
        }
    }

    @Override
    public boolean handleResponse(byte[] data) {
        if (isValidResponse(data)) {
            stopTimeout();
            // Example: with three packets, the first two valid replies send packets two and three;
            // the third makes index 3 and reports success.
            if (++index < packets.size()) {
                send();
            } else if (taskCallback != null) {
                taskCallback.onSuccess(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }
}
