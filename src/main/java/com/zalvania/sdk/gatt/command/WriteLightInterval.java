/*
 * Writes the light interval to the beacon and copies it into the beacon object's millisecond field
 * once writeFailed reports no failure. The constructor fixes the value and start sends it. The
 * write callback then updates the beacon if present and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteLightInterval extends BeaconTask{
	private final int value;
	public WriteLightInterval(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    		BrightUuid.BRT_CHARACTERISTIC_LIGHTINTERVAL_UUID);
    }

	@Override
	public void start() {
		// Two big-endian bytes carry the low 16 bits of the value, so 500 is sent as 0x01 0xF4.
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort(0, (short)value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;
		
		System.out.println("设置lightInterval成功:"+value);
		ZalvaNia beacon = getBeacon();
		if(beacon!=null){
			beacon.setLightIntervalMillis(value);
		}
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备lightInterval";
	}
}
