package com.zalvania.sdk.gatt;

/** End of a V1 task. */
public interface TaskCallback {
    /**
     * Only the finished case: failures go through BeaconConnection.taskFailed instead.
     */
    void onTaskComplete(BeaconTask task);
}
