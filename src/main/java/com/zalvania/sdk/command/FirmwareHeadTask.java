/*
 * Sends the firmware header as a single write framed by setFrameData, and reports a timeout to the
 * update listener.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.FirmwareFile;
import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;

/**
 * 写固件头
 */
public class FirmwareHeadTask extends BeaconCommandTask {

    private final FirmwareFile firmware;

    private final ZalvaNiaFirmWareUpdateListener listener;

    public FirmwareHeadTask(FirmwareFile file, ZalvaNiaFirmWareUpdateListener listener) {
        this.firmware = file;
        this.listener = listener;
        // Set at construction, so every run of this task uses a timeout of 10000.
        this.setTimeout(10000);
    }

    @Override
    public void sendRequest() {
        log("写入固件头开始!");
        sendBytes(BeaconCommands.setFrameData(firmware.getHead()));
    }

    @Override
    public boolean onTimeout() {
        // The listener gets a BRTThrowable with code -5 before the base class decides the return
        // value.
        if (listener != null) {
            listener.onError(new BRTThrowable(describe() + " 执行超时！", -5));
        }
        return super.onTimeout();
    }

    @Override
    public String describe() {
        return "写入固件头";
    }
}
