/*
 * Registers a ShakeListener with the ShakeDetector singleton against Robolectric's shadow sensor
 * manager, feeds accelerometer samples along the x axis and counts onShake calls. A rise of 10
 * must not count and a rise of 200 must count once. Removing the listener must also take the
 * detector off the sensor manager.
 */
package com.evdavex.a.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void aSharpAccelerationChangeReachesTheListenerAndASlowOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        // An array so the anonymous listener can raise a count the test reads.
        final int[] shakes = {0};
        ShakeListener listener = new ShakeListener() {
            @Override
            public void onShake() {
                shakes[0]++;
            }
        };
        // The same detector from getInstance is later checked against the sensor manager.
        ShakeDetector.getInstance(app).addListener(listener);

        sample(shadow, accelerometer, 0f);
        sample(shadow, accelerometer, 10f);  // 10 over >=100 ms: at most 1000, too slow
        assertEquals(0, shakes[0]);
        sample(shadow, accelerometer, 210f);  // 200 over 100-600 ms: over 3000, a shake
        assertEquals(1, shakes[0]);

        ShakeDetector.getInstance(app).removeListener(listener);
        // With its listener removed, the detector is no longer registered with the sensor manager.
        assertEquals(false, shadow.hasListener(ShakeDetector.getInstance(app)));
    }

    private static void sample(ShadowSensorManager shadow, Sensor sensor, float x) {
        try {
            Thread.sleep(100);  // the detector reads the wall clock and drops samples under 70 ms apart
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Only x varies, with y and z at 0, stamped with the current nanosecond clock.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, 0f, 0f}).setTimestamp(System.nanoTime()).build());
    }
}
