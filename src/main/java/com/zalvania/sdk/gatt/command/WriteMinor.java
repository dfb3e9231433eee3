/*
 * Writes the minor number to the beacon and stores it on the beacon object after a successful
 * write. start sends it as a short. onCharacteristicWrite returns early when writeFailed flags the
 * status; otherwise it updates the beacon when present and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteMinor extends BeaconTask{
	private final int value;
	public WriteMinor(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    		BrightUuid.BRT_CHARACTERISTIC_MINOR_UUID);
    }

	@Override
	public void start() {
		// Minor is sent as two big-endian bytes of its low 16 bits, so 513 goes out as 0x02 0x01.
		ByteBuffer buffer = ByteBuffer.allocate(2);
		buffer.putShort(0, (short)value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;
		
		System.out.println("设置Minor成功:"+value);
		ZalvaNia beacon = getBeacon();
		if(beacon!=null){
			beacon.setMinor(value);
		}
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备Minor";
	}
}
