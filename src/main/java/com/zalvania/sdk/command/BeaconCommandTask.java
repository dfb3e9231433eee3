/*
 * Base for command tasks that share one read/write characteristic. Subclasses build and write a
 * request. The device's notification goes to handleResponse, and a reply that matches the sent
 * command stops the timeout, runs the parseResponse hook and then reports completion.
 */
package com.zalvania.sdk.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.task.BeaconTask;

/**
 * 信标命令CMD
 */
public abstract class BeaconCommandTask extends BeaconTask {


    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return gattClient.findCharacteristic(BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID, BrightUuidV3.BRT_CHARACTERISTIC_READ_WRTITE_UUID);
    }


    @Override
    public boolean onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The notified characteristic value is passed on as the reply bytes.
        return handleResponse(characteristic.getValue());
    }


    public boolean handleResponse(byte[] data) {
        // A reply meant for another command returns false; the timeout keeps running and the task
        // keeps waiting.
        if (isValidResponse(data)) {
            stopTimeout();
            parseResponse(data);
            if (callback != null) {
                callback.onComplete(this);
            }
            return true;
        }
        return false;
    }


    /**
     * && binds tighter than ||, so this means first byte matches, or (first byte is 0x14 and
     * second byte matches). data must hold at least one byte, and two when the first is 0x14.
     */
    public boolean isValidResponse(byte[] data) {
        // 应答首字节与请求命令相同, 或首字节为0x14且第二字节为请求命令
        return data[0] == command[0] || data[0] == 0x14 && data[1] == command[0];
    }


    public void parseResponse(byte[] data) {
    }

}
