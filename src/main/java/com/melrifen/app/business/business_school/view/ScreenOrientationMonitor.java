/*
 * A singleton that turns accelerometer readings into a portrait or landscape state and posts a
 * BoolParam on the EventBus when that state flips. SensorMessageListener converts each reading
 * into an angle in degrees and sends it through sensorHandler, which updates the shared portrait
 * flag. SensorRotationListener, while registered on the secondary manager, waits for the device to
 * match the current mode and then switches back to the message listener. register, unregister and
 * release manage the listeners, and release also drops the singleton so the next getInstance call
 * builds a new monitor.
 */
package com.melrifen.app.business.business_school.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.melrifen.app.business.business_school.request.BoolParam;

import org.greenrobot.eventbus.EventBus;

public class ScreenOrientationMonitor {
    /**
     * Current mode, starting as portrait; the handler reads and writes it, and the rotation
     * listener reads it.
     */
    public boolean portrait = true;
    private static volatile ScreenOrientationMonitor instance;
    private SensorManager sensorManager;
    private SensorMessageListener messageListener;
    private Sensor sensor;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * monitor in getInstance, and handleMessage runs on that thread.
     */
    private Handler sensorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Angles between 45 and 225 are ignored, 225 to 315 counts as landscape, and 315 to
            // 360 or 0 to 45 counts as portrait. Exact boundary values and -1, meaning no reliable
            // angle, match no range and change nothing.
            if (msg.what == 888) {
                int orientation = msg.arg1;
                if ((orientation > 45 && orientation < 135) || (orientation > 135 && orientation < 225)) {
                    return;
                }
                if (orientation > 225 && orientation < 315) {
                    if (portrait) {
                        // The event carries the value held before the switch, so true is posted
                        // when turning to landscape. The flag changes only on a switch, so further
                        // readings in the same range post nothing.
                        EventBus.getDefault().post(new BoolParam(portrait));
                        portrait = false;
                    }
                    return;
                }
                if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (!portrait) {
                        // Likewise posts false when the device returns to portrait.
                        EventBus.getDefault().post(new BoolParam(portrait));
                        portrait = true;
                    }
                }
            }
        }
    };

    private ScreenOrientationMonitor(Context context) {
        // Only the first caller's context is used; getDefaultSensor returns null when the device
        // has no accelerometer.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        messageListener = new SensorMessageListener(sensorHandler);
        secondarySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        secondarySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rotationListener = new SensorRotationListener();
    }

    public static ScreenOrientationMonitor getInstance(Context context) {
        // Double-checked locking on the volatile instance: the lock is taken only while no
        // instance exists, and once one does, any later context argument is ignored.
        if (instance == null) {
            synchronized (ScreenOrientationMonitor.class) {
                if (instance == null) {
                    instance = new ScreenOrientationMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        // Only the message listener is registered here, at the SENSOR_DELAY_UI rate.
        sensorManager.registerListener(messageListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregister() {
        sensorManager.unregisterListener(messageListener);
        // Removes both listeners so that neither keeps receiving readings.
        secondarySensorManager.unregisterListener(rotationListener);
    }

    public void release() {
        // After this the fields are null, so register and unregister must not be called on this
        // object again; getInstance will build a fresh monitor.
        sensorManager = null;
        messageListener = null;
        sensor = null;
        secondarySensorManager = null;
        rotationListener = null;
        instance = null;
    }

    public class SensorMessageListener implements SensorEventListener {
        private Handler handler;

        public SensorMessageListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            //旋转角度
            int orientation = -1;
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // Squared length of the part of gravity that lies in the screen plane.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value: 当gravity较小的时候，计算的z轴旋转方向可能不准
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // atan2 gives radians and the constant converts them to degrees. For example,
                // values (-1, 9, 0) give x=1 and y=-9, atan2(9, 1) ≈ 83.66°, rounded to 84, so
                // orientation is 90-84=6, a portrait reading. Values (9.8, 0, 0) give an angle of
                // 180 and an orientation of -90, which normalizes to 270, a landscape reading.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (handler != null) {
                // Code 888 with the angle in arg1 is what sensorHandler matches; sending the
                // message moves the handling onto the handler's thread instead of doing it in the
                // sensor callback.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private SensorManager secondarySensorManager;
    private SensorRotationListener rotationListener;

    public class SensorRotationListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Same angle math as SensorMessageListener, producing a value from 0 to 359, or -1
            // when the reading is unreliable.
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;
            //计算x,y方向上的旋转角度
            int orientation = -1;
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29578f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - (int) Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Once the device matches the current mode again, go back to the message listener
            if (orientation > 225 && orientation < 315) {
                // A landscape reading while the mode is already landscape; the message listener is
                // registered before this listener removes itself.
                if (!portrait) {
                    sensorManager.registerListener(messageListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    secondarySensorManager.unregisterListener(rotationListener);
                }
                return;
            }
            if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                // A portrait reading while the mode is portrait; a mismatch, or any other range,
                // leaves this listener active.
                if (portrait) {
                    sensorManager.registerListener(messageListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    secondarySensorManager.unregisterListener(rotationListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }
}
