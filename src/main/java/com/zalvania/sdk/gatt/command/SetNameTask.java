/*
 * Writes a device name to the name characteristic as a fixed 16-byte field and, once the device
 * acknowledges the write, records the name on the beacon.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 设置蓝牙名称
 */
public class SetNameTask extends BeaconTask {

    /**
     * 蓝牙名称
     */
    private String name;

    public SetNameTask(String name) {
        this.name = name;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_NAME_UUID);
    }

    @Override
    public void sendRequest() {
        // ByteBuffer.allocate zero-fills, so shorter names are padded with zeros: "Beacon01"
        // becomes 8 name bytes followed by 8 zero bytes, and a null name sends 16 zero bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        if (name != null) {
            // getBytes uses the platform default charset, and it is the byte count, not the
            // character count, that is cut at 16.
            byte[] nameData = name.getBytes();
            byteBuffer.put(nameData,0,nameData.length > 16 ? 16 : nameData.length);
        }

        write(byteBuffer.array());
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed write fails the task; only a successful one stores the name on the beacon.
        if (writeFailed(status)) return true;
        cancelTimeout();
        System.out.println("设置名字成功:" + name);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The beacon gets the full name string as given, even when bytes past 16 were dropped
            // from what was written.
            beacon.setName(name);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "设置设备名称";
    }
}
