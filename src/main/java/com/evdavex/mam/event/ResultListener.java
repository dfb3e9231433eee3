package com.evdavex.mam.event;

/**
 * Receives the answer of a version check.
 */
public interface ResultListener {
    void onResult(UpdateData data);
}
