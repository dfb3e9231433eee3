/*
 * Passes the app key to BaseStringTask and counts a successful write as verified, reporting
 * completion one second later.
 */
package com.zalvania.sdk.settings;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 写入APP Key验证
 */
public class VerifyAppKeyTask extends BaseStringTask {

    public VerifyAppKeyTask(String appkey) {
        super(appkey);
    }


    @Override
    public boolean onWriteResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // The base ends the task with onFailure(status, "写入失败!").
            return super.onWriteResult(gatt, characteristic, status);
        }
        // 写入成功后延迟1秒再回调
        stopTimeout();
        // The timeout is already stopped, so it cannot fire during the wait. callback is read when
        // the runnable runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(VerifyAppKeyTask.this);
                }
            }
        }, 1000);
        return true;
    }


    @Override
    public String getDescription() {
        return "验证AppKey";
    }

}
