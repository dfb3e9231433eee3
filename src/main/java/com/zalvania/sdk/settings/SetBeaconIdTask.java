/*
 * Writes UUID, major and minor together as one 20-byte value to their own characteristic, and
 * treats a successful write as success without waiting for a notification. buildRequest decodes
 * the UUID string and fails the task before writing if it is not 16 bytes. onWriteResult then
 * caches the three values on the beacon and reports completion.
 */
package com.zalvania.sdk.settings;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuidV2;
import com.zalvania.sdk.task.BeaconTask;

import java.nio.ByteBuffer;

import org.apache.commons.codec.binary.Hex;

/**
 * 设置UUID,Major,Minor参数
 */
public class SetBeaconIdTask extends BeaconTask {


    private final String uuid;
    private final int major;
    private final int minor;

    public SetBeaconIdTask(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }


    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return gattClient.findCharacteristic(BrightUuidV2.BRT_IBSERVICE_SERVICE__UUID, BrightUuidV2.BRT_CHARACTERISTIC_UUID_UUID);
    }


    @Override
    public void buildRequest() {
        // Layout: bytes 0-15 hold the UUID, 16-17 the major and 18-19 the minor, both big-endian;
        // the buffer ends exactly full.
        ByteBuffer buf = ByteBuffer.allocate(20);
        // 字符串数组创建字节数组, 字节方式依次存入缓冲区
        try {
            // Dashes are removed so a standard 36-character UUID decodes to 16 bytes; anything
            // else fails the task and nothing is written.
            byte[] data = Hex.decodeHex(uuid.replace("-", "").toCharArray());
            if (data.length != 16) {
                fail(-1, "UUID格式错误!");
                return;
            }
            buf.put(data);
        } catch (Exception e) {
            e.printStackTrace();
            fail(-1, "UUID格式错误!");
            return;
        }
        // The casts keep the low 16 bits, so 70000 is written as 4464, while the cached fields
        // keep the int as given.
        short major = (short) this.major;
        short minor = (short) this.minor;
        // Major、Minor固定写入偏移16和18
        buf.putShort(16, major);
        buf.putShort(18, minor);
        write(buf.array());
    }


    @Override
    public boolean onWriteResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The cached beacon fields are updated only when the write callback reports success.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // The base ends the task with onFailure(status, "写入失败!").
            return super.onWriteResult(gatt, characteristic, status);
        }
        // The timeout is stopped only on success. The cached UUID is the string as passed in,
        // dashes included.
        stopTimeout();
        System.out.println("设置UUID成功:" + uuid);
        System.out.println("设置Major成功:" + major);
        System.out.println("设置Minor成功:" + minor);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUuid(uuid);
            beacon.setMajor(major);
            beacon.setMinor(minor);
        }
        if (callback != null) {
            callback.onComplete(this);
        }
        return true;
    }


    @Override
    public String getDescription() {
        return "设置设备UUID_Major_Minor";
    }

}
