package com.obladex.prometheus.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hears the phone being shaken: several strong accelerations within half a second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    private static final float SHAKE_ACCELERATION = 13f;
    private static final int SHAKE_SAMPLES = 4;
    private static final long SHAKE_WINDOW_NS = 500_000_000L;

    private final Listener mListener;
    private SensorManager mSensorManager;
    private long mFirstSampleTime;
    private int mSamples;

    public ShakeDetector(Listener listener) {
        mListener = listener;
    }

    /** Starts listening; false when the phone has no accelerometer. */
    public boolean start(SensorManager sensorManager) {
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        mSensorManager = sensorManager;
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_ACCELERATION) {
            return;
        }
        if (mSamples == 0 || event.timestamp - mFirstSampleTime > SHAKE_WINDOW_NS) {
            mFirstSampleTime = event.timestamp;
            mSamples = 0;
        }
        mSamples++;
        if (mSamples >= SHAKE_SAMPLES) {
            mSamples = 0;
            mListener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
