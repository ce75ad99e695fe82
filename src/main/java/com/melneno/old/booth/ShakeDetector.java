/*
 * Each reading is converted to g by dividing by standard gravity. Its length is compared to the
 * threshold, and it fires only if at least SHAKE_SLOP_TIME_MS have passed since the last fire.
 * setShakeListener must be called before events arrive, because onSensorChanged calls the listener
 * directly.
 */
package com.melneno.old.booth;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and calls the listener when the force, in g, passes the shake
 * threshold, at most once within SHAKE_SLOP_TIME_MS, so that one shake counts once.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_TIME_MS = 500;

    private ShakeListener listener;
    /**
     * Starting at minus the slop lets the first shake fire even right after boot. Example: at now
     * = 100, 100 - (-500) = 600 >= 500.
     */
    private long shakeTime = -SHAKE_SLOP_TIME_MS;

    public interface ShakeListener {
        void onShake();
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // A phone at rest reads about 1 g. Example: (30, 30, 9.8) gives about (3.06, 3.06, 1.0), a
        // length near 4.4, above 2.7.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = SystemClock.elapsedRealtime();
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - shakeTime >= SHAKE_SLOP_TIME_MS) {
            // Only a fire moves shakeTime, so strong readings in the next 500 ms are dropped; one
            // exactly 500 ms later fires.
            shakeTime = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
