/*
 * Reads the device-mode characteristic, keeps byte 0 as an unsigned mode value and stores it on
 * the beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 读取设备模式
 * */
public class ReadDeviceModeTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_DEVOPUB_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // The mask keeps the mode in 0..255, so 0x80 is 128 rather than -128; extra bytes are
        // ignored and an empty value throws.
        int devopub = buffer.get(0) & 0xFF;
        System.out.println("DeviceMode:" + devopub);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setDeviceMode(devopub);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取设备模式";
    }
}
