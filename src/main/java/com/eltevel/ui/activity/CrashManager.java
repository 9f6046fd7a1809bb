package com.eltevel.ui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes from accelerometer readings. A shake is reported when the change between two
 * consecutive readings is more than SPEED_SHRESHOLD. After that, events are ignored for
 * UPTATE_INTERVAL_TIME milliseconds.
 */
public class CrashManager implements SensorEventListener {

	/** TimeInterval */
	private static final int UPTATE_INTERVAL_TIME = 100;
	/** ctx. */
	private Context mContext;
	/** SensorManager object */
	private SensorManager sensorManager;
	/** Sensor object */
	private Sensor sensor;
	/** Lastx. */
	private float lastX;
	/** Lasty. */
	private float lastY;
	/** Lastz. */
	private float lastZ;
	/** Last update time. */
	private long lastUpdateTime;
	/** Speed threshold. */
	private static double SPEED_SHRESHOLD = 11;
	/** Whether the listener is registered and shakes are reported. */
	private boolean mShareFlag = false;
	/** Set after a shake to skip events until the interval has passed. */
	private boolean mBreakFlag = false;
	/** Shake callback. */
	private OnShakeListener onShakeListener;
	private boolean USED = true;
	
	String TAG = "CrashListener";

	/**
	 * Registers the accelerometer listener.
	 * @param listener listener
	 */
	public boolean start(final OnShakeListener listener) {
		// While USED is false, start reports success without registering anything.
		if (!USED)
			return true;
		// Already registered, so false is returned and no second registration is made.
		if (mShareFlag)
			return false;
		if (sensorManager != null && sensor != null) {
			onShakeListener = listener;
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
			mShareFlag = true;
		} else
			return false;
		return true;
	}

	/**
	 * Unregisters the accelerometer listener.
	 */
	public void stop() {

		// setEnable(false) also clears mShareFlag, so the listener is unregistered regardless.
		if (!USED)
			return;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			mShareFlag = false;
		}
	}

	/**
	 * CrashListener.
	 * @param mContext context
	 */
	public CrashManager(final Context mContext) {
		// With a null context, or no accelerometer, both fields stay null and start always returns
		// false.
		this.mContext = mContext;
		if (this.mContext != null) {
			sensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			if(sensorManager!=null){
				sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);		
			}
		} 
	}

	public void setOnShakeListener(final OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX;
		// If the previous value on an axis is below 0.3, that axis adds no change. This covers the
		// zero before the first event and any negative reading.
		if (lastX < 0.3) {
			deltaX = 0.0f;
		}else{
			deltaX = x - lastX;
		}
		
		
		float deltaY;
		if (lastY < 0.3) {
			deltaY = 0.0f;
		}else{
			deltaY = y - lastY;
		}
		
		
		float deltaZ;
		if (lastZ < 0.3) {
			deltaZ = 0.0f;
		}else{
			deltaZ = z - lastZ;
		}
		
		// The last values are saved before the cooldown check, so the next change is measured from
		// the newest reading even during the cooldown.
		lastX = x;
		lastY = y;
		lastZ = z;

		if (mBreakFlag) {
			long currentUpdateTime = System.currentTimeMillis();
			// computational time interval.
			long timeInterval = currentUpdateTime - lastUpdateTime;
			// update data when the valid interval.
			if (timeInterval < UPTATE_INTERVAL_TIME) {
				return;
			} else
				mBreakFlag = false;
		}

		// Example: changes of 6, 6 and 7 give sqrt(36 + 36 + 49) = 11. That equals the threshold,
		// so no shake is reported; it must be strictly greater.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ);

		if (speed <= SPEED_SHRESHOLD) {
			return;
		} else {
			mBreakFlag = true;
			lastUpdateTime = System.currentTimeMillis();
		}
		// The cooldown has already started even if nothing is reported here.
		if (mShareFlag && onShakeListener != null)
			onShakeListener.onShake();
	}

	/**
	 * the listener of shake.
	 */
	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// enables or disables shake callbacks
	public void setEnable(boolean mShareFlag) {
		// This sets the flag that start and stop use to track registration, but it does not
		// register or unregister the listener.
		this.mShareFlag = mShareFlag;
	}
}
