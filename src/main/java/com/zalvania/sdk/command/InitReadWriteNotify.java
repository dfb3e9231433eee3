/*
 * Turns notifications on the device's read-notice characteristic on or off and finishes when the
 * Bluetooth stack reports the descriptor write. send makes two calls in order:
 * setCharacteristicNotification, which on Android only changes local delivery, then a write of the
 * characteristic's first descriptor, which tells the remote device. Each failed precondition or
 * call reports code 4 through taskCallback and returns before any descriptor write is pending.
 */
package com.zalvania.sdk.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.zalvania.sdk.BrightUuidV3;
import com.zalvania.sdk.task.BeaconTask;

import java.util.LinkedList;

public class InitReadWriteNotify extends BeaconTask {

    private LinkedList<BluetoothGattDescriptor> descriptors = new LinkedList();
    private boolean enable = true;

    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return gattClient.findCharacteristic(BrightUuidV3.BRT_IBSERVICE_SERVICE_UUID, BrightUuidV3.BRT_CHARACTERISTIC_READ_NOTICE_UUID);
    }

    @Override
    public void send() {
        BluetoothGatt gatt = gattClient.getGatt();
        BluetoothGattCharacteristic cc = getCharacteristic();

        // A missing characteristic, or one without descriptors, leaves nothing to write; this
        // check also keeps get(0) below from throwing.
        if (cc == null || cc.getDescriptors().size() == 0) {
            if (taskCallback != null) taskCallback.onFailure(this, 4, "不支持读写通知!");
            return;
        }

        // enable starts true, so by default the task subscribes; the else branch does the same
        // with false and the disable value.
        if (enable) {
            if (!gatt.setCharacteristicNotification(cc, true)) {
                if (taskCallback != null) taskCallback.onFailure(this, 4, "设置读写通知失败!");
                return;
            } else {
                BluetoothGattDescriptor descriptor = cc.getDescriptors().get(0);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(descriptor)) {
                    if (taskCallback != null) taskCallback.onFailure(this, 4, "设置设备读写通知失败!");
                    return;
                }
            }
        } else {
            if (!gatt.setCharacteristicNotification(cc, false)) {
                if (taskCallback != null) taskCallback.onFailure(this, 4, "设置读写通知失败!");
                return;
            } else {
                BluetoothGattDescriptor descriptor = cc.getDescriptors().get(0);
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(descriptor)) {
                    if (taskCallback != null) taskCallback.onFailure(this, 4, "设置设备读写通知失败!");
                    return;
                }
            }
        }
    }

    /**
     * The status argument is not examined: any descriptor write callback stops the timeout and
     * reports success.
     */
    @Override
    public boolean onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        stopTimeout();
        if (taskCallback != null) taskCallback.onSuccess(this);
        return true;
    }

    @Override
    public String getDescription() {
        return "初始化读写通知";
    }
}
