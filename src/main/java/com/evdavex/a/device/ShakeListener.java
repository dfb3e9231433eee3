/*
 * ShakeDetector invokes this, under its listener lock, once per detected shake.
 */
package com.evdavex.a.device;

public interface ShakeListener {

    void onShake();
}
