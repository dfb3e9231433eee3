/*
 * Streams the firmware body one chunk per request. Each valid reply acknowledges the current chunk
 * and updates progress. It then either frames and sends the next chunk or, once the file reports
 * isDone, reports full progress and succeeds. FirmwareFile tracks the position, and this task
 * holds only the current framed chunk.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.FirmwareFile;
import com.zalvania.sdk.task.TaskCallback;
import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;

/**
 * 写固件数据
 */
public class FirmwareWriteTask extends BeaconCommandTask {

    private final FirmwareFile firmware;

    private final ZalvaNiaFirmWareUpdateListener listener;

    private byte[] firmwareChunk = null;

    public FirmwareWriteTask(FirmwareFile file, ZalvaNiaFirmWareUpdateListener listner) {
        this.firmware = file;
        this.listener = listner;
    }


    @Override
    public void start(TaskCallback callback) {
        log("固件数据写入开始！");
        // The first chunk is framed before the base start runs, so firmwareChunk already holds
        // data.
        this.firmwareChunk = BeaconCommands.setFrameDataAlt(firmware.nextChunk());
        super.start(callback);
    }

    @Override
    public void sendRequest() {
        // This does not advance, so a repeated call resends the same chunk.
        sendBytes(firmwareChunk);
    }

    @Override
    public boolean handleResponse(byte[] response) {
        if (!isValidResponse(response)) {
            return false;
        }

        stopWait();

        if (firmware.isDone()) {
            log("固件数据写入完成！");
            if (listener != null) {
                // On completion, progress is reported as size of size, e.g. 1000 of 1000.
                listener.onProgress(firmware.getSize(), firmware.getSize());
            }
            if (callback != null) {
                callback.onSuccess(this);
            }
        } else {
            if (listener != null) {
                listener.onProgress(firmware.getOffset(), firmware.getSize());
            }

            this.firmwareChunk = BeaconCommands.setFrameDataAlt(firmware.nextChunk());

            startWait();
            sendRequest();
        }

        return true;
    }

    @Override
    public String describe() {
        return "写入固件数据";
    }
}
