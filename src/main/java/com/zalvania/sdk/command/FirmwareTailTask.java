/*
 * Sends the firmware tail as a single write framed by setFrameData, and tells the update listener
 * it has finished once a reply arrives.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.FirmwareFile;
import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;

/**
 * 写固件尾
 */
public class FirmwareTailTask extends BeaconCommandTask {

    private final FirmwareFile firmware;

    private final ZalvaNiaFirmWareUpdateListener listener;

    public FirmwareTailTask(FirmwareFile file, ZalvaNiaFirmWareUpdateListener listener) {
        this.firmware = file;
        this.listener = listener;
    }

    @Override
    public void sendRequest() {
        log("写入固件尾开始!");
        sendBytes(BeaconCommands.setFrameData(firmware.getTail()));
    }

    @Override
    public boolean handleResponse(byte[] response) {
        // onFinish runs for every reply that reaches here, before the base class examines it.
        if (listener != null) {
            listener.onFinish();
        }
        return super.handleResponse(response);
    }

    @Override
    public String describe() {
        return "写入固件尾";
    }
}
