/*
 * Writes a transmit power level to the TX power characteristic as one byte and, once the device
 * acknowledges the write, records the matching value on the beacon.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;
import com.zalvania.sdk.utils.Util;

import java.nio.ByteBuffer;

/**
 * 设置发送功率
 * TXPOWER 广播信号强度
 */
public class SetTxPowerTask extends BeaconTask {

    /**
     * 广播信号强度
     */
    private final int txPower;

    public SetTxPowerTask(int txPower) {
        this.txPower = txPower;
    }

    /**
     * 操作特征
     */
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID, BrightUuid.BRT_CHARACTERISTIC_TXPOWER_UUID);
    }

    @Override
    public void sendRequest() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(1);
        // The cast keeps only the low 8 bits: 4 is sent as 0x04, -4 as 0xFC, and 260 wraps to
        // 0x04.
        byteBuffer.put(0, (byte) txPower);

        write(byteBuffer.array());
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed write fails the task; on success the beacon stores the value mapped through
        // matchTXValue rather than the raw level.
        if (writeFailed(status)) return true;
        cancelTimeout();
        // The log shows the raw level that was written, not the value stored on the beacon below.
        System.out.println("设置txPower成功:" + txPower);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setTxPower(Util.matchTXValue(txPower));
        }
        if (callback != null) {
            callback.onTaskComplete(this);
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "设置设备txPower";
    }
}
