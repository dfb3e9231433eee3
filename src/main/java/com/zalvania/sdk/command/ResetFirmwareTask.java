/*
 * Sends the type 0x00 reset packet and finishes on any matching reply. The 60-second timeout is
 * set in the constructor, before the task starts.
 */
package com.zalvania.sdk.command;

/**
 * 复位设备
 */
public class ResetFirmwareTask extends BeaconCommandTask {

    public ResetFirmwareTask() {
        setTimeout(60 * 1000);
    }


    @Override
    public void buildRequest() {
        byte[] cmd = BeaconCommands.buildResetCommand();
        write(cmd);
    }


    @Override
    public String getDescription() {
        return "复位蓝牙固件";
    }

}
