/*
 * Sends a command that BeaconCommands.buildBytePackets splits into packets, and gathers the
 * device's reply, which may span several packets. start resets progress and sendRequest sends the
 * packet at chunkIndex. handleResponse steps through the packets, then appends reply payloads to
 * buffer until a short one ends the reply. notifyResult hands the gathered bytes to the listener
 * with the original id, params, description and tag.
 */
package com.zalvania.sdk.command;

import android.text.TextUtils;

import com.zalvania.sdk.task.TaskCallback;
import com.zalvania.sdk.callback.ZalvaNiaCommandListener;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class ChunkedCommand extends BeaconCommandTask {

    private final int commandId;
    /**命令通过的的参数:**/
    private final byte[] params;
    /**命令附加的文本描述**/
    private final String description;
    /**结果通知**/
    private final ZalvaNiaCommandListener listener;
    /**命令有效负载**/
    private final List<byte[]> chunks;
    /**附加数据对象**/
    private final Object tag;
    /**
     * Next packet to send; each one is sent only after a reply to the previous one.
     */
    private int chunkIndex = 0;
    //存放返回的数据
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(4096);

    /**
     * Sequence number expected on the next reply packet once the last command packet is out; it
     * rises by one per full packet.
     */
    private int sequence = 0;

    public ChunkedCommand(int commandId, byte[] params, ZalvaNiaCommandListener listener,
                          String description, Object tag) {

        this.description = description;
        this.commandId = commandId;
        this.params = params;
        this.listener = listener;
        this.tag = tag;

        //构建字节包
        this.chunks = BeaconCommands.buildBytePackets(commandId, params);
    }

    @Override
    public void start(TaskCallback callback) {
        getBeacon();
        // Resetting these lets one instance run again from its first packet with an empty result.
        this.chunkIndex = 0;
        this.sequence = 0;
        this.buffer.reset();
        this.setTimeout(0);
        super.start(callback);
    }

    @Override
    public void sendRequest() {
        if (chunkIndex < chunks.size()) {
            byte[] chunk = chunks.get(chunkIndex);
            // Each packet gets a fresh 45000 timeout and wait before it is sent.
            setTimeout(45000);
            startWait();
            sendBytes(chunk);
        }
    }

    @Override
    public boolean handleResponse(byte[] response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response);
        byteBuffer.get(0);
        // Payload length is byte 1 minus 4, so only byte 1 values from 4 to 20 pass the check
        // below.
        int resultDataLen = (byteBuffer.get(1) & 0xFF) - 4;
        int seq = byteBuffer.getShort(2) & 0xFFFF;
        System.out.println(response[0]+" "+response[1]);
        if (response[0] == command[0] && (resultDataLen >= 0 && resultDataLen <= 16)) {
            // Replies to earlier packets only advance to the next one; their payload and sequence
            // are ignored.
            if (chunkIndex < chunks.size() - 1) {
                stopWait();
                chunkIndex++;
                sendRequest();
            } else {
                if (sequence != seq) {
                    stopWait();
                    callback.onFailure(this, 0, "返回数据存在错误!");
                    return false;
                }
                if (resultDataLen > 0) {
                    System.out.println("resultDataLen: " + resultDataLen);
                    buffer.write(response, 4, resultDataLen);
                }
                // A payload under 16 bytes ends the reply, e.g. 40 result bytes arrive as 16, 16
                // and 8 with sequences 0, 1 and 2.
                if (resultDataLen < 16) {
                    System.out.println(buffer.toString());
                    stopWait();
                    if (callback != null) {
                        callback.onSuccess(this);
                    }
                    return true;
                } else {
                    // A full packet means more follow, so the wait continues and no new request is
                    // sent.
                    sequence = sequence + 1;
                }
            }
        } else {
            stopWait();
            callback.onFailure(this, 0, "发送命令不存在 OR 返回数据存在错误!");
            return false;
        }
        return true;
    }

    @Override
    public String describe() {
        return TextUtils.isEmpty(this.description) ? "" : this.description;
    }

    /**
     * Reads buffer at call time, so it delivers whatever has been gathered since the last start.
     */
    public void notifyResult() {
        if (listener != null) {
            listener.onCommandResult(commandId, params, buffer.toByteArray(), description, tag);
        }
    }
}
