/*
 * Reads the OAD version characteristic and takes two values from it, the hardware type and a
 * firmware number, storing both on the beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 获取设备类型
 */
public class ReadHardwareTypeTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_OAD_SERVICE_UUID, BrightUuid.BRT_OAD_CHARACTERISTIC_VERSION_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // Byte 0 is the hardware type, unsigned.
        int hardwareType = buffer.get(0) & 0xFF;
        // Bytes 1 and 2 form a big-endian unsigned firmware number, so the value needs at least
        // three bytes: 01 00 05 gives hardware type 1 and firmwareNum 5.
        int firmwareNum = buffer.getShort(1) & 0xFFFF;
        // %4x prints hex right-aligned in four columns, so 5 appears as three spaces then 5 and
        // 255 as a space then ff.
        System.out.println(String.format("获取HardwareType: %4x", hardwareType));
        System.out.println(String.format("firmwareNum: %4x", firmwareNum));
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setHardwareType(hardwareType);
            beacon.setFirmwareNum(firmwareNum);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取设备类型";
    }
}
