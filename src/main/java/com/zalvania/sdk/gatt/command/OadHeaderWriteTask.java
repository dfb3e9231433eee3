/*
 * Writes the firmware header from FirmwareFile to the OAD notify characteristic in a single write
 * and completes the task once that write succeeds. It sets no timeout of its own before writing
 * and reports no progress.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.FirmwareFile;
import com.zalvania.sdk.gatt.BeaconTask;
import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;

/**
 * 固件头写入指令
 */
public class OadHeaderWriteTask extends BeaconTask {

    /**
     * 固件文件
     */
    private final FirmwareFile firmware;


    /**
     * 固件写入回调
     */
    private final ZalvaNiaFirmWareUpdateListener listener;

    public OadHeaderWriteTask(FirmwareFile firmware, ZalvaNiaFirmWareUpdateListener listener) {
        this.firmware = firmware;
        this.listener = listener;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_OAD_SERVICE_UUID, BrightUuid.BRT_OAD_CHARACTERISTIC_NOTIFY_UUID);
    }

    @Override
    public void sendRequest() {
        log("写入固件头开始!");
        // getHeader is written exactly as FirmwareFile returns it; its length and contents are not
        // checked here.
        write(firmware.getHeader());
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("onCharacteristicWrite:" + status);
        // A failed header write fails the task, so the block transfer queued after it does not run.
        if (writeFailed(status)) {
            System.out.println("onCharacteristicWrite:写入失败!");
            return true;
        }
        // Only a successful write reaches this point, so the timeout is cancelled before the
        // callback learns that the task is done.
        cancelTimeout();
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }
}
