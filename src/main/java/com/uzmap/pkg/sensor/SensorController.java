/*
 * Starts and stops device sensors on behalf of script callbacks, chosen by an integer code. The
 * codes are 0 accelerometer, 1 gyroscope, 2 magnetic field, 3 proximity, 4 orientation from
 * accelerometer plus magnetic field, 5 pressure and 6 step counter. startSensor obtains the
 * SensorManager on first need and registers at most one listener per kind. Each listener turns
 * every reading into a JSON object with three value slots, a proximity flag and status true,
 * passed to callback.success with false. stopSensor unregisters one kind and interrupts its
 * callback; stopAll unregisters every kind and drops the manager.
 */
package com.uzmap.pkg.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evdavex.io.JsonBuilder;
import com.evdavex.platform.SystemServices;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.uzmodule.callback.CallbackContext;

public class SensorController {

	/**
	 * Negates all three axes before reporting; a reading of (0.5, -9.8, 0) is sent as (-0.5, 9.8,
	 * -0.0). The proximity flag is always false here.
	 */
	private class AccelerometerListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public AccelerometerListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0] * -1;
			float y = event.values[1] * -1;
			float z = event.values[2] * -1;
			JsonBuilder m = new JsonBuilder();
			m.put("", x);
			m.put("", y);
			m.put("", z);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Applies the same sign flip as the accelerometer listener to all three rotation rates.
	 */
	private class GyroscopeListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public GyroscopeListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0] * -1;
			float y = event.values[1] * -1;
			float z = event.values[2] * -1;
			JsonBuilder m = new JsonBuilder();
			m.put("", x);
			m.put("", y);
			m.put("", z);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Passes the three field values through as read, without the sign flip used for the
	 * accelerometer and gyroscope.
	 */
	private class MagneticListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public MagneticListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			JsonBuilder m = new JsonBuilder();
			m.put("", event.values[0]);
			m.put("", event.values[1]);
			m.put("", event.values[2]);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Reports only whether the first value is below 1.0, with the three value slots fixed at 0; a
	 * reading of 0.0 gives proximity true and 5.0 gives false.
	 */
	private class ProximityListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public ProximityListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			boolean proximity = event.values[0] < 1.0;
			JsonBuilder m = new JsonBuilder();
			m.put("", 0);
			m.put("", 0);
			m.put("", 0);
			m.put("proximity", proximity);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};

	/**
	 * Registered with both the accelerometer and the magnetic sensor. It keeps the latest reading
	 * of each and recomputes the orientation on every event from either sensor.
	 */
	private class OrientationListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public OrientationListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Start as zero vectors, so until both sensors have reported, one input to
		 * getRotationMatrix is still all zeros.
		 */
		private float[] accelerometerValues = new float[3];
		private float[] magneticFieldValues = new float[3];

		private float[] values = new float[3];
		private float[] r = new float[9];

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Keeps the event's values array itself, not a copy of it.
				accelerometerValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticFieldValues = event.values;
			}
			// The boolean result is not checked; when getRotationMatrix returns false, for example
			// while one vector is still zero, r keeps its earlier contents, which start as all
			// zeros.
			SensorManager.getRotationMatrix(r, null, accelerometerValues,
					magneticFieldValues);
			SensorManager.getOrientation(r, values);
			// Only the azimuth is turned into degrees; pitch and roll stay in radians. For
			// example, an azimuth of 1.5708 rad becomes 90 and is then sent as -90.
			values[0] = (float) Math.toDegrees(values[0]);

			float x = values[0] * -1;
			float y = values[1] * -1;
			float z = values[2] * -1;
			JsonBuilder m = new JsonBuilder();
			m.put("", x);
			m.put("", y);
			m.put("", z);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Reports the first value of each event in all three slots; for a step counter event that is
	 * the counter's running total. Step detector events add one to stepCount when their value is
	 * 1.0. startSensor registers this listener only with TYPE_STEP_COUNTER.
	 */
	class StepCounterListener implements SensorEventListener {

		float stepCount;
		private float lastTotal;
		private CallbackContext callback;

		public CallbackContext getCallback() {
			return callback;
		}

		private void setLastTotal(float lastTotal) {
			this.lastTotal = lastTotal;
		}

		public StepCounterListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
				// The latest total is stored in lastTotal, but lastTotal is not part of the
				// report.
				setLastTotal(event.values[0]);
			}
			// 步数检测器
			if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
				if (event.values[0] == 1.0) {
					stepCount++;
				}
			}

			JsonBuilder m = new JsonBuilder();
			m.put("", event.values[0]);
			m.put("", event.values[0]);
			m.put("", event.values[0]);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Repeats the single pressure reading in all three value slots.
	 */
	private class PressureListener implements SensorEventListener {
		private CallbackContext callback;
		
		public CallbackContext getCallback() {
			return callback;
		}
		
		public PressureListener(CallbackContext callback) {
			this.callback = callback;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			JsonBuilder m = new JsonBuilder();
			m.put("", event.values[0]);
			m.put("", event.values[0]);
			m.put("", event.values[0]);
			m.put("proximity", false);
			m.put("status", true);
			callback.success(m.getJson(), false);
		}
	};
	
	/**
	 * Obtained by the first successful startSensor call and set back to null by stopAll. A
	 * listener field is only set after this manager exists, and stopAll clears both together, so a
	 * non-null listener implies a non-null manager.
	 */
	private SensorManager sensorManager;

	/**
	 * One slot per sensor kind; a non-null slot means that kind is registered and holds the
	 * callback it reports to.
	 */
	private AccelerometerListener accelListener;
	private GyroscopeListener gyroListener;
	private MagneticListener magneticListener;
	private ProximityListener proximityListener;
	private OrientationListener orientationListener;
	private PressureListener pressureListener;
	private StepCounterListener stepCounterListener;

	/**
	 * Does nothing if no manager was ever obtained. Unlike stopSensor, it does not interrupt the
	 * callbacks, and a later startSensor must fetch the manager again.
	 */
	public void stopAll() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(accelListener);
			sensorManager.unregisterListener(gyroListener);
			sensorManager.unregisterListener(magneticListener);
			sensorManager.unregisterListener(proximityListener);
			sensorManager.unregisterListener(orientationListener);
			sensorManager.unregisterListener(pressureListener);
			sensorManager.unregisterListener(stepCounterListener);
			sensorManager = null;
			accelListener = null;
			gyroListener = null;
			magneticListener = null;
			proximityListener = null;
			orientationListener = null;
			pressureListener = null;
			stepCounterListener = null;
		}
	}

	/**
	 * Uses the same codes as startSensor. An unknown code or a kind that is not running changes
	 * nothing. When a listener was running, it is unregistered and its slot cleared first, and
	 * then its callback is interrupted.
	 */
	public void stopSensor(int sensor) {
		CallbackContext callback = null;
		switch (sensor) {
		case 0:
			if (accelListener != null) {
				sensorManager.unregisterListener(accelListener);
				callback = accelListener.getCallback();
				accelListener = null;
			}
			break;
		case 4:
			if (orientationListener != null) {
				sensorManager.unregisterListener(orientationListener);
				callback = orientationListener.getCallback();
				orientationListener = null;
			}
			break;
		case 1:
			if (gyroListener != null) {
				sensorManager.unregisterListener(gyroListener);
				callback = gyroListener.getCallback();
				gyroListener = null;
			}
			break;
		case 2:
			if (magneticListener != null) {
				sensorManager.unregisterListener(magneticListener);
				callback = magneticListener.getCallback();
				magneticListener = null;
			}
			break;
		case 3:
			if (proximityListener != null) {
				sensorManager.unregisterListener(proximityListener);
				callback = proximityListener.getCallback();
				proximityListener = null;
			}
			break;
		case 5:
			if (pressureListener != null) {
				sensorManager.unregisterListener(pressureListener);
				callback = pressureListener.getCallback();
				pressureListener = null;
			}
			break;
		case 6:
			if (stepCounterListener != null) {
				sensorManager.unregisterListener(stepCounterListener);
				callback = stepCounterListener.getCallback();
				stepCounterListener = null;
			}
			break;
		}
		// callback stays null unless a running listener was found above, so interrupt happens at
		// most once and only for a sensor that was actually stopped.
		if (callback != null) {
			callback.interrupt();
		}
	}

	/**
	 * Returns false when no manager can be obtained, when the device has no default sensor of the
	 * needed type, or for an unknown code. Returns true otherwise, even if that kind was already
	 * running; then the new callback is ignored and the existing listener keeps reporting to its
	 * first callback. A negative interval becomes SENSOR_DELAY_GAME, and the interval is passed as
	 * the rate to registerListener.
	 */
	public boolean startSensor(int sensor, int interval, CallbackContext callback) {
		Sensor s = null;
		switch (sensor) {
		case 0:
			if (interval < 0) {
				interval = SensorManager.SENSOR_DELAY_GAME;
			}
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (s == null) {
				return false;
			}
			if (accelListener == null) {
				accelListener = new AccelerometerListener(callback);
				sensorManager.registerListener(accelListener, s, interval);
			}
			break;
		case 4:
			if (interval < 0) {
				interval = SensorManager.SENSOR_DELAY_GAME;
			}
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			// Orientation needs both an accelerometer and a magnetic sensor and fails if either is
			// absent; one listener is then registered for both.
			Sensor origin = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (origin == null) {
				return false;
			}

			Sensor compass = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (compass == null) {
				return false;
			}
			if (orientationListener == null) {
				orientationListener = new OrientationListener(callback);
				sensorManager.registerListener(orientationListener, origin,
						interval);
				sensorManager.registerListener(orientationListener, compass,
						interval);
			}

			break;
		case 1:
			if (interval < 0) {
				interval = SensorManager.SENSOR_DELAY_GAME;
			}
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (s == null) {
				return false;
			}
			if (gyroListener == null) {
				gyroListener = new GyroscopeListener(callback);
				sensorManager.registerListener(gyroListener, s, interval);
			}
			break;
		case 2:
			if (interval < 0) {
				interval = SensorManager.SENSOR_DELAY_GAME;
			}
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (s == null) {
				return false;
			}
			if (magneticListener == null) {
				magneticListener = new MagneticListener(callback);
				sensorManager.registerListener(magneticListener, s, interval);
			}
			break;
		case 3:
			if (interval < 0) {
				interval = SensorManager.SENSOR_DELAY_GAME;
			}
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (s == null) {
				return false;
			}
			if (proximityListener == null) {
				proximityListener = new ProximityListener(callback);
				sensorManager.registerListener(proximityListener, s, interval);
			}
			break;
		case 5:
			// Pressure ignores the interval argument and always uses SENSOR_DELAY_NORMAL.
			interval = SensorManager.SENSOR_DELAY_NORMAL;
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if (s == null) {
				return false;
			}
			if (pressureListener == null) {
				pressureListener = new PressureListener(callback);
				sensorManager.registerListener(pressureListener, s, interval);
			}
			break;
		case 6:
			// The step counter likewise ignores the interval and always uses SENSOR_DELAY_NORMAL.
			interval = SensorManager.SENSOR_DELAY_NORMAL;
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
				if (sensorManager == null) {
					return false;
				}
			}
			s = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
			if (s == null) {
				return false;
			}
			if (stepCounterListener == null) {
				stepCounterListener = new StepCounterListener(callback);
				sensorManager
						.registerListener(stepCounterListener, s, interval);
			}
			break;
		// An unknown code still obtains the manager if it was missing, but always returns false
		// and registers nothing.
		default:
			if (sensorManager == null) {
				sensorManager = SystemServices.getSensorManager(AppRuntime.getInstance().getContext());
			}
			return false;
		}
		return true;
	}

}
