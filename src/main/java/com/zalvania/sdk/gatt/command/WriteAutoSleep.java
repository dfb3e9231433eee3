/*
 * Switches the beacon's auto-sleep setting with a one-byte write and records the new setting on
 * the beacon object after success. start sends the flag. onCharacteristicWrite stops early when
 * writeFailed flags the status; otherwise it sets the beacon's field and notifies the listener.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.BrightUuid;
import com.zalvania.sdk.gatt.BeaconTask;

import java.nio.ByteBuffer;

public class WriteAutoSleep extends BeaconTask{
	private final int enabled ;
	
	public WriteAutoSleep(int enabled) {
		// Any nonzero argument is normalized to 1, so 5 and -1 both send 1 while 0 sends 0. The
		// device therefore only ever receives 0 or 1 from this task.
		this.enabled = (enabled == 0) ? 0 : 1;
	}

    @Override
    protected BluetoothGattCharacteristic getCharacteristic() {
        return connection.findCharacteristic(BrightUuid.BRT_IBSERVICE_SERVICE__UUID,
        	BrightUuid.BRT_CHARACTERISTIC_AUTO_SLEEP_UUID);
    }

	@Override
	public void start() {
		ByteBuffer buffer = ByteBuffer.allocate(1);
		buffer.put(0, (byte) enabled);
		writeValue(buffer.array());
	}

	@Override
	public boolean onCharacteristicWrite(BluetoothGatt gatt, 
			BluetoothGattCharacteristic characteristic, int status) {
		onResponseReceived();
		if (writeFailed(status)) return true;
		
		System.out.println("设置autoSleep成功:"+enabled);
		ZalvaNia beacon = getBeacon();
		if(beacon!=null){
			beacon.setAutoSleep(enabled);
		}
		if(listener!=null)
			listener.onTaskComplete(this);
		return true;
	}

	@Override
	public String getDescription() {
		return "设置设备autoSleep";
	}
}
