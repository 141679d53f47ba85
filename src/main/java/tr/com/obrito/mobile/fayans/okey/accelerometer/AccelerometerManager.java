/*
 * Turns accelerometer readings into shake callbacks for the game screen. startListening gets the
 * accelerometer through the context that OkeyGameScreen.getContext returns, stores the callback
 * and registers one shared SensorEventListener at game rate. stopListening clears the running flag
 * and unregisters that listener. The listener compares each reading with the one before it and
 * calls onShake only when the change is large enough and more than SHAKE_INTERVAL has passed since
 * the last call. All state is static, so a later startListening replaces the stored callback.
 */
package tr.com.obrito.mobile.fayans.okey.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;

/**
 * Listens to the accelerometer of the game screen's context and calls onShake when the device is
 * shaken: a change of the acceleration above SHAKE_THRESHOLD between two readings.
 */
public class AccelerometerManager {

	/**
	 * Limit for the sum of the absolute per-axis changes, in m/s²; e.g. x going from 0 to 20 with
	 * y and z unchanged gives 20, which is above 15.
	 */
	private static final float SHAKE_THRESHOLD = 15f;
	/**
	 * Milliseconds that must pass after one onShake before the next one can fire.
	 */
	private static final long SHAKE_INTERVAL = 1000;

	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static boolean running = false;
	private static AccelerometerListener listener;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		private float lastX, lastY, lastZ;
		private boolean first = true;
		private long lastShake;

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The very first reading only seeds lastX, lastY and lastZ. first is never set back to
			// true, so after a restart the first new reading is compared with the last reading
			// from before.
			if (!first) {
				float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
				long now = System.currentTimeMillis();
				if (change > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL) {
					lastShake = now;
					listener.onShake();
				}
			}
			first = false;
			lastX = x;
			lastY = y;
			lastZ = z;
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static boolean isListening() {
		return running;
	}

	public static boolean isSupported() {
		Context context = OkeyGameScreen.getContext();
		if (context == null) {
			return false;
		}
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		sensorManager = (SensorManager) OkeyGameScreen.getContext().getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			listener = accelerometerListener;
			// running reports whether registration succeeded. Without an accelerometer this step
			// is skipped and running keeps its old value.
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
