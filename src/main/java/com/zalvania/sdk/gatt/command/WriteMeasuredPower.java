/*
 * Writes the measured power value to the beacon as one byte and records it on the beacon object
 * after a successful write. start sends it. onCharacteristicWrite returns early when writeFailed
 * flags the status; otherwise it sets the beacon field when present and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteMeasuredPower extends BeaconTask{
	private final int value;
	public WriteMeasuredPower(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    		BrightUuid.BRT_CHARACTERISTIC_MEASUREDPOWER_UUID);
    }

	@Override
	public void start() {
		// The value is narrowed to its low 8 bits in two's complement, so -59 is sent as 0xC5.
		// Values from -128 to 127 keep their meaning through the cast.
		ByteBuffer buffer = ByteBuffer.allocate(1);
		buffer.put(0, (byte) value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();

		if (writeFailed(status)) return true;
		System.out.println("设置MsPower成功:"+value);
		ZalvaNia beacon = getBeacon();
		if(beacon!=null){
			// The beacon stores the original int after a successful write callback.
			beacon.setMeasuredPower(value);
		}
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备MsPower";
	}
}
