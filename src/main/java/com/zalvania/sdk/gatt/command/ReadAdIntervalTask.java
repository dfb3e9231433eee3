/*
 * Reads the advertising interval characteristic of the BRT_IBSERVICE_SERVICE__UUID service,
 * decodes it and copies it onto the connected beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 获取发射间隔
 */
public class ReadAdIntervalTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_TXINTERVAL_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // The first two bytes are read big-endian (ByteBuffer's default) and masked to 0..65535,
        // so 03 E8 gives 1000 and FF FF gives 65535 rather than -1; a value shorter than two bytes
        // throws.
        int adInterval = buffer.getShort(0) & 0xffff;
        System.out.println("[发射间隔]adv_interval:" + adInterval);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The decoded number goes to setAdIntervalMillis with no scaling.
            beacon.setAdIntervalMillis(adInterval);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取发射间隔";
    }
}
