/*
 * Wraps the API 26 VibrationEffect one-shot call so that a caller can pass an amplitude;
 * non-positive durations are ignored.
 */
package com.evdavex.a.device;

import android.os.VibrationEffect;
import android.os.Vibrator;

class VibrationCompat {

    static void vibrateOneShot(Vibrator vibrator, long duration, int amplitude) {
        if (duration <= 0) {
            return;
        }
        if (null != vibrator) {
            VibrationEffect effect = VibrationEffect.createOneShot(duration, amplitude);
            vibrator.vibrate(effect);
        }
    }

}
