/*
 * Reads the light-sensor interval characteristic, decodes it as an unsigned 16-bit number and
 * stores it on the beacon before completing the task.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

/**
 * 读取光感采样间隔
 */
public class ReadLightIntervalTask extends BeaconTask {

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_LIGHTINTERVAL_UUID);
    }

    @Override
    public void sendRequest() {
        read();
    }

    @Override
    public boolean onReadComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        cancelTimeout();
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        // Big-endian and masked, so 00 64 gives 100 and FF FF gives 65535 rather than -1; fewer
        // than two bytes throws.
        int lightInterval = buffer.getShort(0) & 0xffff;
        System.out.println("[光感间隔]light_interval:" + lightInterval);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            // The value reaches setLightIntervalMillis with no unit conversion.
            beacon.setLightIntervalMillis(lightInterval);
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "获取光感间隔";
    }
}
