/*
 * Streams firmware blocks to the OAD block characteristic, one write per block. start loads the
 * first block into data, and each successful onWriteComplete reports progress to the listener,
 * pulls the next block into data and writes it through sendRequest, so the write-complete callback
 * drives the loop. The task completes once firmware.isComplete holds or nextBlock returns null,
 * and FirmwareFile keeps the block position that both paths read.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.FirmwareFile;
import com.zalvania.sdk.gatt.BeaconTask;
import com.zalvania.sdk.gatt.TaskCallback;
import com.zalvania.sdk.callback.ZalvaNiaFirmWareUpdateListener;

/**
 * 固件写入指令
 */
public class FirmwareWriteTask extends BeaconTask {

    /**
     * 固件文件
     */
    private final FirmwareFile firmware;

    /**
     * 固件写入回调
     */
    private final ZalvaNiaFirmWareUpdateListener listener;

    /**
     * 固件分片数据
     */
    private byte[] data = null;

    /**
     * listener may be null; every call on it below is guarded by a null check.
     */
    public FirmwareWriteTask(FirmwareFile firmware, ZalvaNiaFirmWareUpdateListener listener) {
        this.firmware = firmware;
        this.listener = listener;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_OAD_SERVICE_UUID, BrightUuid.BRT_OAD_CHARACTERISTIC_BLOCK_UUID);
    }

    @Override
    public void start(TaskCallback callback) {
        log("固件数据写入开始！");
        // The timeout is armed before the first write, and each later block cancels and restarts
        // it, so every block write gets its own wait rather than one wait for the whole file.
        setTimeout(30000L);
        // data must hold the first block before super.start, because sendRequest writes whatever
        // data holds at that moment.
        data = firmware.nextBlock();
        super.start(callback);
    }

    @Override
    public void sendRequest() {
        write(data);
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("onCharacteristicWrite:" + status);
        // A failed write status fails the task at once; no further block is sent.
        if (writeFailed(status)) {
            System.out.println("onCharacteristicWrite:写入失败!");
            return true;
        }
        cancelTimeout();
        if (firmware.isComplete()) {
            log("固件数据写入完成！");
            //已经写入所有的固件了
            if (listener != null) {
                // Progress is forced to count of count before onFinish, e.g. onProgress(120, 120)
                // for a 120-block file, whatever getBlockIndex would report.
                listener.onProgress(firmware.getBlockCount(), firmware.getBlockCount());
                listener.onFinish();
            }
            if (callback != null) {
                callback.onTaskComplete(this);
            }
        } else {
            if (listener != null) {
                listener.onProgress(firmware.getBlockIndex(), firmware.getBlockCount());
            }

            data = firmware.nextBlock();
            // When nextBlock gives null, the task is completed with onTaskComplete alone; neither
            // onFinish nor a final onProgress is called on this path.
            if (data == null) {
                if (callback != null) {
                    callback.onTaskComplete(this);
                }
                return true;
            }
            // The wait restarts before the next block goes out; that block's onWriteComplete
            // repeats this branch until a finishing path is reached.
            startTimeout();
            sendRequest();
        }
        return true;
    }
}
