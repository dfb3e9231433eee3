/*
 * Reads the iBeacon Minor from its characteristic as an unsigned 16-bit value and stores it on the
 * beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 读取Minor
 */
public class ReadMinorTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_MINOR_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // The mask keeps Minor in 0..65535: 00 01 gives 1, and 80 00 gives 32768 rather than
        // -32768. Fewer than two bytes throws.
        int minor = buffer.getShort(0) & 0xffff;
        System.out.println("Minor:" + minor);
        ZalvaNia beacon = getBeacon();
        // Without a beacon the Minor is only logged; the task still completes below.
        if (beacon != null) {
            beacon.setMinor(minor);
        }

        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取设备Minor";
    }
}
