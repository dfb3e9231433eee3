/*
 * Sends a name to the device in packets and collects the string it returns. Each reply to a queued
 * packet triggers the next one; once the queue is empty, replies append payload bytes to buffer
 * until a status below 0x14 ends the task, and notifyFinish then decodes buffer as UTF-8 for
 * listener.
 */
package com.zalvania.sdk.command;

import android.text.TextUtils;

import com.zalvania.sdk.task.TaskCallback;
import com.zalvania.sdk.callback.ZalvaNiaCommandCB2Listener;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * 读取数据解析字符串指令
 *
 */
public class ReadStringCommand extends BeaconCommandTask {

    private LinkedList<byte[]> queue = new LinkedList();
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

    private ZalvaNiaCommandCB2Listener listener;
    private String name;
    private String description;

    public ReadStringCommand(String name, String description, ZalvaNiaCommandCB2Listener listener) {
        this.name = name;
        this.description = description;
        this.listener = listener;
    }

    @Override
    public void start(TaskCallback taskCallback) {
        // Queue and buffer are rebuilt before super.start so a restarted task begins from the
        // first packet with no bytes left from an earlier run.
        queue.clear();
        queue.addAll(BeaconCommands.buildChunkedPackets(128, name));
        buffer.reset();
        super.start(taskCallback);
    }

    @Override
    public void send() {
        if (queue.isEmpty()) return;
        byte[] data = queue.removeFirst();
        if (queue.isEmpty()) {
            // The last packet waits 60 seconds for the data replies; earlier packets wait 5
            // seconds for an acknowledgement.
            setTimeout(1000 * 60);
        } else {
            setTimeout(5000);
        }
        writeData(data);
    }

    @Override
    public boolean handleResponse(byte[] data) {
        if (data == null || data.length < 2) return false;
        if (data[0] != command[0]) return false;
        int status = 0xFF & data[1];

        // Above 0x14 the status is an error code; up to 0x14 it is the end offset of a payload
        // that starts at byte 4.
        if (status > 0x14) {
            stopTimeout();
            if (taskCallback != null) taskCallback.onFailure(this, 0, "命令返回错误码: " + status);
            return false;
        }
        if (queue.isEmpty()) {
            // Example: status 0x10 in a 20-byte reply copies bytes 4 to 15 and, being below 0x14,
            // succeeds; status 0x14 copies bytes 4 to 19 and keeps waiting for another reply.
            int end = Math.min(status, data.length);
            if (end > 4) buffer.write(data, 4, end - 4);
            if(status < 0x14){
                stopTimeout();
                if (taskCallback != null) taskCallback.onSuccess(this);
            }
        } else {
            stopTimeout();
            send();
        }
        return true;
    }

    @Override
    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    /**
     * 得到结果
     */
    public void notifyFinish() {
        try {
            String value = new String(buffer.toByteArray(), "UTF-8");
            listener.onFinish(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
