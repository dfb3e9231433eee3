/*
 * Reads the battery-interval characteristic as a four-byte integer and stores it on the beacon
 * before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 读取电量发送间隔
 */
public class ReadBatteryIntervalTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_BATTERYINTERVAL_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // Four bytes are read big-endian and signed, so 00 00 EA 60 gives 60000, while a first
        // byte of 0x80 or more gives a negative number that is passed on unmasked. Fewer than four
        // bytes throws IndexOutOfBoundsException.
        int battery_interval = buffer.getInt(0);
        System.out.println("[电量间隔]bat_interval:" + battery_interval);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The number is handed to setBatteryIntervalMillis unchanged.
            beacon.setBatteryIntervalMillis(battery_interval);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取电量间隔";
    }
}
