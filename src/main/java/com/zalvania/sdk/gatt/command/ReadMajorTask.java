/*
 * Reads the iBeacon Major from its characteristic as an unsigned 16-bit value, stores it on the
 * beacon, then completes the task; a null beacon only skips the store.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 获取Major
 */
public class ReadMajorTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_MAJOR_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // The mask keeps Major in 0..65535: bytes 27 10 give 10000, and FF FF gives 65535, not -1.
        // A value shorter than two bytes throws.
        int major = buffer.getShort(0) & 0xffff;
        System.out.println("Major:" + major);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMajor(major);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取设备Major";
    }
}
