/*
 * Writes the battery interval to the beacon and copies it into the beacon object's millisecond
 * field after a successful write. start sends the value. onCharacteristicWrite returns early when
 * writeFailed flags the status; otherwise it updates the beacon if present and notifies the
 * listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteBatteryInterval extends BeaconTask{
	private final int value;
	public WriteBatteryInterval(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    		BrightUuid.BRT_CHARACTERISTIC_BATTERYINTERVAL_UUID);
    }
	@Override
	public void start() {
		// The full int is sent as four big-endian bytes, so 60000 becomes 0x00 0x00 0xEA 0x60.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(0, value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;
		
		System.out.println("设置batteryInterval成功:" + value);
		
		ZalvaNia beacon = getBeacon();
		if (beacon != null) {
			beacon.setBatteryIntervalMillis(value);
		}
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备advInterval";
	}
}
