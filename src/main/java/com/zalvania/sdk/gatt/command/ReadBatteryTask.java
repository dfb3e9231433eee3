/*
 * Reads the battery characteristic, accepting either a one-byte or a longer value, and stores the
 * decoded level on the beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 读取电量
 */
public class ReadBatteryTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_BATTERY_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        int battery;
        // The width is chosen from the value's length. A single byte 0x64 gives 100; with two or
        // more bytes only the first two are read, big-endian, so 0B B8 gives 3000. An empty value
        // takes the short branch and throws.
        if (buffer.capacity() == 1) {
            // unsigned byte
            battery = buffer.get() & 0xFF;
        } else {
            // unsigned short
            battery = buffer.getShort(0) & 0xFFFF;
        }
        System.out.println("battery: " + battery);
        ZalvaNia beacon = getBeacon();
        // A null beacon skips the store, but the callback is still told the task completed.
        if (beacon != null) {
            beacon.setBattery(battery);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取电量";
    }
}
