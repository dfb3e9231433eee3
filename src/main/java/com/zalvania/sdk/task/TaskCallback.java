package com.zalvania.sdk.task;

/** End of a V2/V3 task: onComplete or onSuccess when it is done, onFailure with a code otherwise. */
public interface TaskCallback {
    void onComplete(BeaconTask task);

    void onSuccess(BeaconTask task);

    void onFailure(BeaconTask task, int code, String message);
}
