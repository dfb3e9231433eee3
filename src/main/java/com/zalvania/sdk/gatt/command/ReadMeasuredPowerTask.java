/*
 * Reads the measured-power characteristic, keeps its first byte as a signed value and stores it on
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
 * 读取基准功率
 */
public class ReadMeasuredPowerTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_MEASUREDPOWER_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // No mask is applied, so the sign is kept: 0xC5 is stored as -59 and 0x00 as 0. Later
        // bytes are ignored and an empty value throws.
        byte power = buffer.get(0);
        System.out.println("[测量功率]ms_power:" + power);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setMeasuredPower(power);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取测量功率";
    }
}
