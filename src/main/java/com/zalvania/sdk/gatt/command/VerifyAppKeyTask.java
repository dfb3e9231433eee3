/*
 * Builds on WriteAppKey with the given appKey and overrides only the write-complete handling and
 * description, so a successful write is reported to the callback 2000 ms later through handler
 * instead of at once.
 */
package com.zalvania.sdk.gatt.command;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 验证appKey
 */
public class VerifyAppKeyTask extends WriteAppKey {

    public VerifyAppKeyTask(String appKey) {
        super(appKey);
    }

    @Override
    public boolean onWriteComplete(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (writeFailed(status)) return true;
        // The timeout is stopped before the delay, so the 2000 ms wait does not count toward it.
        cancelTimeout();
        //延迟2秒后再通知完成
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // VerifyAppKeyTask.this is needed because inside the Runnable plain this is
                    // the Runnable; callback is read when the delayed run happens, not when it is
                    // posted.
                    callback.onTaskComplete(VerifyAppKeyTask.this);
                }
            }
        }, 2000);
        return true;
    }

    @Override
    public String getDescription() {
        return "验证AppKey";
    }
}
