/*
 * Writes a device mode byte to the beacon and stores the mode on the beacon object once the write
 * succeeds. start sends the byte. onCharacteristicWrite logs the status and stops on failure;
 * otherwise it sets the mode on the beacon when present and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteDeviceMode extends BeaconTask{
	private final int value;
	public WriteDeviceMode(int i){
		this.value = i;
	}
    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
    return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
    	BrightUuid.BRT_CHARACTERISTIC_DEVOPUB_UUID);
    }

	@Override
	public void start() {
		// Modes from 0 to 255 are sent unchanged as a single byte, so 1 goes out as 0x01. Larger
		// values keep only their low 8 bits.
		ByteBuffer buffer = ByteBuffer.allocate(1);
		buffer.put(0, (byte)value);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		
		if (writeFailed(status)) {
			System.out.println("设置deviceMode失败:"+status);
			return true;
		}
		System.out.println("设置deviceMode成功:"+value);
		ZalvaNia beacon = getBeacon();
		if(beacon!=null){
			beacon.setDeviceMode(value);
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
