/*
 * A singleton that turns accelerometer samples into shake events and also plays short vibrations.
 * The sensor is registered when the first listener is added and unregistered when the last one is
 * removed. onSensorChanged compares each sample with the previous one; above a speed threshold it
 * vibrates a fixed pattern and calls every ShakeListener. The Vibrator and SensorManager are
 * fetched lazily from the application context.
 */
package com.evdavex.a.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;

import com.evdavex.platform.SystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects shaking through the accelerometer and notifies listeners; also offers vibration helpers.
 */
public class ShakeDetector implements SensorEventListener {

    private static ShakeDetector instance;

    private Vibrator vibrator;
    private Context appContext;
    private SensorManager sensorManager;

    private boolean listening;
    /**
     * Holds the previous sample's axes and time, which all start at 0, so the first sample is
     * measured against a zero reading over a gap of the whole epoch time and yields a speed near
     * 0.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastTime;

    private List<ShakeListener> listeners;

    private ShakeDetector(Context context) {
        this.listeners = new ArrayList<>();
        this.appContext = context.getApplicationContext();
    }

    public static final ShakeDetector getInstance(Context context) {
        if (null == instance) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    /**
     * Maps a level name to an amplitude; a null or unknown name gives -1, and vibrate then plays a
     * plain vibration with no amplitude.
     */
    private int levelToAmplitude(String level) {
        if (null == level) {
            return -1;
        }
        switch (level) {
            case "heavy": {
                return 200;
            }
            case "medium": {
                return 155;
            }
            case "light": {
                return 75;
            }
        }
        return -1;
    }


    private void startListening() {
        if (null == sensorManager) {
            try {
                sensorManager = SystemServices.getSensorManager(appContext);
            } catch (Exception ignored) {
            }
        }
        Sensor defaultSensor = null;
        if (null != sensorManager) {
            defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (null != defaultSensor) {
            sensorManager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Set even when no accelerometer was found, so later addListener calls do not try to
        // register again until the last listener is removed.
        setListening(true);
    }

    private void stopListening() {
        if (null != sensorManager) {
            sensorManager.unregisterListener(this);
        }
        setListening(false);
    }

    private void notifyShake() {
        if (listeners.isEmpty()) {
            return;
        }
        cancelVibration();
        if (null != vibrator) {
            // Timings are in ms: wait 100, vibrate 300, pause 100, vibrate 300. The repeat index
            // -1 plays the pattern once.
            vibrator.vibrate(new long[]{100, 300, 100, 300}, -1);
        }
        synchronized (listeners) {
            for (ShakeListener listener : listeners) {
                listener.onShake();
            }
        }
    }

    /**
     * Fetches the Vibrator on first use and stops any vibration in progress, so each new vibration
     * replaces the one before it.
     */
    private void cancelVibration() {
        if (null == vibrator) {
            try {
                vibrator = SystemServices.getVibrator(appContext);
                if (!vibrator.hasVibrator()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            vibrator.cancel();
        } catch (Exception ignored) {
        }
    }

    public void vibrateAmplitude(int amplitude) {
        vibrate(15L, amplitude);
    }

    public void vibrate(long duration, int amplitude) {
        if (duration <= 0) {
            return;
        }
        cancelVibration();
        if (null != vibrator) {
            // Setting an amplitude needs the API 26 VibrationEffect; a non-positive amplitude, or
            // an older platform, falls back to the duration-only vibrate.
            if (amplitude > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationCompat.vibrateOneShot(this.vibrator, duration, amplitude);
            } else {
                this.vibrator.vibrate(duration);
            }
        }
    }

    public final void addListener(ShakeListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Registers the sensor only when not already listening, so adding more listeners does
            // not register it twice.
            if (!isListening()) {
                startListening();
            }
        }
    }

    public void vibrateLevel(String level) {
        vibrateAmplitude(
                levelToAmplitude(level)
        );
    }

    protected void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isListening() {
        return listening;
    }

    public void vibrateOnce() {
        vibrate(400L, -1);
    }

    public final void removeListener(ShakeListener listener){
        synchronized (listeners) {
            listeners.remove(listener);
            // Removing the last listener unregisters the sensor.
            if (listeners.isEmpty()) {
                stopListening();
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // Samples closer than 70 ms to the last processed one are dropped, and the stored reading
        // is not updated.
        if (currentTime - lastTime < 70) {
            return;
        }
        // gap since the last sample, in millis
        long diffTime = (currentTime - lastTime);
        this.lastTime = currentTime;

        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        final float dx = x - lastX;
        final float dy = y - lastY;
        final float dz = z - lastZ;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        // Speed is the length of the change vector per ms, times 10000. For example, a change of
        // (12, 12, 9) has length 19.2, which over 70 ms gives about 2744, below 3000. A length of
        // 21 over 70 ms gives exactly 3000.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000;
        if (speed >= 3000) {
            this.notifyShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
