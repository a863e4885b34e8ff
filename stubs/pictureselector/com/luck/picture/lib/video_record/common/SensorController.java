// Stand-in for the PictureSelector fork's SensorController: watches the accelerometer and asks for
// a camera focus once the phone has been moved and holds still again (unless focus is locked).
package com.luck.picture.lib.video_record.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorController implements SensorEventListener {
    /** Summed change of the three axes (m/s²) that counts as moving. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** How long (ms) the phone must hold still after moving. */
    private static final long STILL_DELAY_MS = 500;

    private static SensorController instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener cameraFocusListener;
    private boolean started;
    private boolean focusLocked;
    private boolean moved;
    private long stillSince;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;

    private SensorController(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        start();
    }

    public static synchronized SensorController getInstance(Context context) {
        if (instance == null) {
            instance = new SensorController(context);
        } else {
            instance.start();
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        cameraFocusListener = listener;
    }

    public void start() {
        if (started || sensorManager == null || accelerometer == null) {
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        started = true;
        clear();
    }

    public void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
        started = false;
    }

    /** Forgets the movement seen so far and unlocks focus. */
    public void clear() {
        hasLast = false;
        moved = false;
        stillSince = 0;
        focusLocked = false;
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    public void lockFocus() {
        focusLocked = true;
    }

    public void unlockFocus() {
        focusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        if (hasLast) {
            float delta = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            if (delta > MOVE_THRESHOLD) {
                moved = true;
                stillSince = now;
            } else if (moved && now - stillSince > STILL_DELAY_MS) {
                moved = false;
                if (!focusLocked && cameraFocusListener != null) {
                    cameraFocusListener.onFocus();
                }
            }
        } else {
            stillSince = now;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
