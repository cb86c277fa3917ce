/*
 * Takes a brief snapshot of the device's sensors as JSON strings. The constructor lists the
 * available sensor types and builds one listener that writes each event's first three values into
 * the field for its sensor type. registerSensors attaches that listener to each present sensor,
 * and a Timer detaches it after 500 ms. When both accelerometer and magnetic field readings are
 * held, each such event also recomputes sensorOrien. The registration flag and type list are
 * static, so registration happens at most once per process, while the strings live on each
 * instance; Lombok generates the getters callers read them through.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器helper
 */
@Getter
@EqualsAndHashCode
@ToString
public class SensorHelper {
	/**
	 * Each sensor* field holds the latest reading as JSON like {"0":x,"1":y,"2":z}, or null until
	 * an event of that type arrives.
	 */
	private String sensorAcc = null;
	private String sensorGra = null;
	private String sensorLineacc = null;
	private String sensorGyr = null;
	private String sensorRota = null;
	private String sensorLight = null;
	private String sensorHumi = null;
	private String sensorPres = null;
	private String sensorTemp = null;
	private String sensorProx = null;
	private String sensorOrien = null;
	private String sensorMagn = null;

	private SensorManager sm = null;
	/**
	 * Latest raw arrays from accelerometer and magnetic field events; both must be non-null before
	 * orientation is computed.
	 */
	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	private SensorEventListener listener;
	/**
	 * Static and never reset, so a second registerSensors call, even on a new instance, returns at
	 * once.
	 */
	private static boolean sensorsRegistered;
	/**
	 * Sensor types as decimal strings, e.g. "1" for TYPE_ACCELEROMETER; static, so each
	 * constructor replaces the list seen by every instance.
	 */
	private static List<String> sensorTypes;

	SensorHelper(Context context) {
		sm = (SensorManager) context.getSystemService(
				Context.SENSOR_SERVICE);

		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);

		// Types are stored as strings, so every later lookup also concatenates the int with "" to
		// match.
		sensorTypes = new ArrayList<String>();
		for (Sensor sensor : sensors) {
			sensorTypes.add(sensor.getType() + "");
		}

		listener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				Log.d("sensor", "onAccuracyChanged: " + sensor + ", accuracy: "
						+ accuracy);
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Events without values are ignored; up to three values are copied, so a one-value
				// sensor yields only {"0":...}.
				if (event == null || event.values == null) {
					return;
				}
				// Any exception while building or storing the JSON is swallowed by the empty catch
				// below, leaving that field as it was.
				JSONObject eValues = new JSONObject();
				try {
					if (event.values.length >= 1) {
						eValues.put("0", event.values[0]);
					}

					if (event.values.length >= 2) {
						eValues.put("1", event.values[1]);
					}
					if (event.values.length >= 3) {
						eValues.put("2", event.values[2]);
					}
					String eventValues = eValues.toString();
					switch (event.sensor.getType()) {

					// Accelerometer and magnetic field events each check the other array, so
					// orientation starts only after both have reported once.
					case Sensor.TYPE_ACCELEROMETER:
						sensorAcc = eventValues;
						accelerometerValues = event.values;
						if (accelerometerValues != null &&
								magneticFieldValues != null) {
							/**
							 * 加速度跟地磁力同时可用时，才计算角度
							 */
							computeOrientation();
						}
						break;
					case Sensor.TYPE_MAGNETIC_FIELD:
						sensorMagn = eventValues;
						magneticFieldValues = event.values;
						if (accelerometerValues != null &&
								magneticFieldValues != null) {
							/**
							 * 加速度跟地磁力同时可用时，才计算角度
							 */
							computeOrientation();
						}
						break;
					case Sensor.TYPE_ROTATION_VECTOR:
						sensorRota = eventValues;
						break;
					case Sensor.TYPE_GRAVITY:
						sensorGra = eventValues;
						break;
					case Sensor.TYPE_LINEAR_ACCELERATION:
						sensorLineacc = eventValues;
						break;
					case Sensor.TYPE_PRESSURE:
						sensorPres = eventValues;
						break;
					case Sensor.TYPE_PROXIMITY:
						sensorProx = eventValues;
						break;
					case Sensor.TYPE_GYROSCOPE:
						sensorGyr = eventValues;
						break;
					case Sensor.TYPE_LIGHT:
						sensorLight = eventValues;
						break;
					// Raw type codes 12 and 13 are matched by number and stored in sensorHumi and
					// sensorTemp.
					case 12:
						sensorHumi = eventValues;
						break;
					case 13:
						sensorTemp = eventValues;
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}

			}

		};
	}

	void registerSensors(Context ctx) {
		if (sensorsRegistered) {
			return;
		}
		sensorsRegistered = true;
		// From API 19 the four-argument registerListener overload is used, passing 100 as the
		// maximum report latency in microseconds; older versions use the three-argument form. Only
		// types present in sensorTypes are registered.
		if (Build.VERSION.SDK_INT >= 19) {
			if (sensorTypes.contains(Sensor.TYPE_ACCELEROMETER + "")) {
			sm.registerListener(
					listener,
					sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_FASTEST,
					100);
			}
			if (sensorTypes.contains(Sensor.TYPE_GRAVITY + "")) {
			sm.registerListener(listener,
					sm.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_FASTEST,
					100);
			}
			if (sensorTypes.contains(Sensor.TYPE_LINEAR_ACCELERATION + "")) {
			sm.registerListener(listener, sm
					.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
					SensorManager.SENSOR_DELAY_FASTEST,
					100);
			}
			if (sensorTypes.contains(Sensor.TYPE_ROTATION_VECTOR + "")) {
			sm.registerListener(
					listener,
					sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
					SensorManager.SENSOR_DELAY_FASTEST,
							100);
			}
			if (sensorTypes.contains(Sensor.TYPE_GYROSCOPE + "")) {
			sm.registerListener(listener,
					sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
					SensorManager.SENSOR_DELAY_FASTEST,
							100);
			}
			if (sensorTypes.contains(Sensor.TYPE_PRESSURE + "")) {
				sm.registerListener(
						listener, sm.getDefaultSensor(Sensor.TYPE_PRESSURE),
						SensorManager.SENSOR_DELAY_FASTEST,
						100);
			}
			if (sensorTypes.contains(Sensor.TYPE_MAGNETIC_FIELD + "")) {
				sm.registerListener(
						listener, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
						SensorManager.SENSOR_DELAY_FASTEST,
						100);
				}
			} else {
			if (sensorTypes.contains(Sensor.TYPE_ACCELEROMETER + "")) {
			sm.registerListener(
					listener,
					sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_GRAVITY + "")) {
			sm.registerListener(listener,
					sm.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_LINEAR_ACCELERATION + "")) {
			sm.registerListener(
					listener,
					sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
					SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_ROTATION_VECTOR + "")) {
			sm.registerListener(
					listener,
					sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
					SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_GYROSCOPE + "")) {
			sm.registerListener(listener,
					sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
					SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_PRESSURE + "")) {
				sm.registerListener(
						listener, sm.getDefaultSensor(Sensor.TYPE_PRESSURE),
						SensorManager.SENSOR_DELAY_FASTEST);
			}
			if (sensorTypes.contains(Sensor.TYPE_MAGNETIC_FIELD + "")) {
				sm.registerListener(
						listener, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
						SensorManager.SENSOR_DELAY_FASTEST);
				}
			}
		// Light, the raw codes 13 and 12, and proximity are registered the same way on every API
		// level.
		if (sensorTypes.contains(Sensor.TYPE_LIGHT + "")) {
			sm.registerListener(
					listener, sm.getDefaultSensor(Sensor.TYPE_LIGHT),
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		if (sensorTypes.contains(13 + "")) {
			sm.registerListener(
					listener, sm.getDefaultSensor(13),
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		if (sensorTypes.contains(12 + "")) {
			sm.registerListener(
					listener, sm.getDefaultSensor(12),
					SensorManager.SENSOR_DELAY_FASTEST);
		}

		if (sensorTypes.contains(Sensor.TYPE_PROXIMITY + "")) {
			sm.registerListener(
					listener, sm.getDefaultSensor(Sensor.TYPE_PROXIMITY),
					SensorManager.SENSOR_DELAY_FASTEST);
		}
		// After 500 ms the listener is removed from every sensor, so the fields only reflect
		// events from that window; sensorsRegistered stays true, so no later call registers again.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				sm.unregisterListener(listener);
			}
		};
		Timer timer = new Timer();
		timer.schedule(timerTask, 500);
	}

	/**
	 * 计算手机的翻转角度
	 */
	private void computeOrientation() {
		// getRotationMatrix fills the 3x3 matrix R from the accelerometer and geomagnetic
		// readings, then getOrientation fills values with azimuth, pitch and roll in radians.
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null,
				accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);

		/**
		 * values[0]: 手机围绕Z轴的旋转角度 values[1]: 手机围绕X轴的旋转角度 values[2]:
		 * 手机围绕Y轴的旋转角度
		 */

		JSONObject eValues = new JSONObject();
		try {
			eValues.put("0", values[0]);
			eValues.put("1", values[1]);
			eValues.put("2", values[2]);
		} catch (JSONException e) {
			Logger.log("JSONException", e);
		}
		// sensorOrien is replaced on every call, even if a put failed and eValues is partial.
		sensorOrien = eValues.toString();
	}
}
