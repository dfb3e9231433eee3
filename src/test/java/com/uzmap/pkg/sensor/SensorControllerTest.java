package com.uzmap.pkg.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evdavex.AppContext;
import com.uzmap.pkg.uzcore.uzmodule.callback.CallbackContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorControllerTest {

    @Before
    public void useThisTestsApplication() throws Exception {
        java.lang.reflect.Field instance = AppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppContext.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void accelerometerReadingsReachTheCallbackUntilStopped() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        final List<JSONObject> readings = new ArrayList<>();
        CallbackContext callback = new CallbackContext() {
            @Override
            protected void onResult(JSONObject ret, boolean delete) {
                assertFalse(delete);
                readings.add(ret);
            }
        };

        SensorController controller = new SensorController();
        assertFalse(controller.startSensor(1, -1, callback));
        assertTrue(controller.startSensor(0, -1, callback));
        for (int i = 0; i < 2; i++) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {1f, 2f, 9.8f}).build());
        }
        controller.stopSensor(0);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 0f}).build());

        assertEquals(2, readings.size());
        assertTrue(readings.get(0).optBoolean("status"));
        assertFalse(readings.get(0).optBoolean("proximity"));
    }
}
