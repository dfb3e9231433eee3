/*
 * Writes a temperature sampling interval to its characteristic as a four-byte integer and, once
 * the device acknowledges the write, records the same value on the beacon.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 设置温度采样间隔
 */
public class SetTemperatureIntervalTask extends BeaconTask {

    /**
     * 温度采样间隔
     */
    private final int interval;

    public SetTemperatureIntervalTask(int interval) {
        this.interval = interval;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_TEMPERATUREINTERVAL_UUID);
    }

    @Override
    public void sendRequest() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        // putInt at index 0 writes big-endian without moving the position, and array() returns the
        // whole 4-byte backing array, so 60000 goes out as 00 00 EA 60; negative values are sent
        // in two's complement.
        byteBuffer.putInt(0, interval);

        write(byteBuffer.array());
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed write fails the task; only a successful one updates the cached beacon value.
        if (writeFailed(status)) return true;
        cancelTimeout();
        System.out.println("设置tempInterval成功:" + interval);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The cached interval is set only after a successful write, so a failed write never
            // calls setTemperatureIntervalMillis.
            beacon.setTemperatureIntervalMillis(interval);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "设置设备lightInterval";
    }
}
