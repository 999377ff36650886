/*
 * Turns accelerometer readings into screen-rotation events for a WebClientListener.
 * HandlerSensorListener converts each reading into a whole-degree tilt angle, or -1 when the
 * device lies too flat, and posts it as a RESULT_CHANGE message. The handler sorts the angle into
 * four bands and updates the shared portrait flag, calling the listener only when a reading
 * crosses between the portrait and landscape groups. One instance is shared through getInstance.
 * startListening must set the listener before readings arrive; stopListening unregisters both
 * sensor listeners, and release drops the listener and any queued messages.
 */
package com.snail.snailvr.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.snail.snailvr.web.WebClientListener;

/**
 * 方向传感器
 */
public class OrientationManager {

    private static final String tag = OrientationManager.class.getSimpleName();
    private WebClientListener orientationListener;

    public class OrientationSensorListener implements SensorEventListener {
        /**
         * Uses the same angle formula as HandlerSensorListener. Instead of posting the angle, it
         * re-registers the main listener and unregisters itself when the angle lies in a band that
         * disagrees with portrait.
         */
        public void onSensorChanged(SensorEvent event)
        {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = 90 - Math.round(oneEightyOverPi * (float) Math.atan2(-y, x));
                // normalize to 0 - 359.9 degrees
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                if (angle > 225 && angle < 315) {
                    if (!portrait) {
                        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                        secondarySensorManager.unregisterListener(secondaryListener);
                    }
                } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                    if (portrait) {
                        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                        secondarySensorManager.unregisterListener(secondaryListener);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Created with no looper argument, so messages are handled on the thread that first built the
     * manager, and the listener callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_CHANGE:
                    int angle = msg.arg1;
                    // The boundaries 45, 135, 225 and 315, an exact 0 and the -1 flat reading fall
                    // in no band, so those readings leave portrait unchanged and fire nothing.
                    if (angle > 45 && angle < 135) {
                        if (portrait){
                            Logger.logDebug("切换成 反向横屏");
                            // The 45-135 band calls onReverseLandscape and the 225-315 band calls
                            // onLandscape; both set portrait to false.
                            orientationListener.onReverseLandscape();
                        }
                        portrait = false;
                    } else if (angle > 135 && angle < 225) {
                        if (!portrait) {
                            Logger.logDebug("切换成 反向竖屏");
                            // The 135-225 band calls onReversePortrait and the upright band calls
                            // onPortrait; both set portrait to true.
                            orientationListener.onReversePortrait();
                        }
                        portrait = true;
                    } else if (angle > 225 && angle < 315) {
                        // Moving straight between the two landscape bands fires nothing, because
                        // portrait is already false; the same holds between the two portrait
                        // bands.
                        if (portrait){
                            Logger.logDebug("切换成 横屏");
                            orientationListener.onLandscape();
                        }
                        portrait = false;
                    } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                        if (!portrait) {
                            Logger.logDebug("切换成 竖屏");
                            orientationListener.onPortrait();
                        }
                        portrait = true;
                    }
                default:
                    break;
            }
        }
    };

    public class HandlerSensorListener implements SensorEventListener {

        private Handler handler = null;

        public HandlerSensorListener(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int orientation = -1;
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            // The angle is used only when the sideways pull is at least half the z pull, that is
            // 4(x² + y²) ≥ z²; a device lying flat fails this and reports -1.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // Held upright, y is about -9.8 and x is 0, so atan2 gives 90 and the angle is 0.
                // With x about -9.8 and y 0, atan2 gives 180, and 90 - 180 = -90 normalizes to
                // 270, which the handler treats as landscape.
                float angle = 90 - Math.round(oneEightyOverPi * (float) Math.atan2(-y, x));
                // normalize to 0 - 359 range
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                orientation = (int) angle;
            }
            if (handler != null) {
                // The angle travels in arg1; with a null handler the reading is dropped.
                handler.obtainMessage(RESULT_CHANGE, orientation, 0).sendToTarget();
            }
        }
    }

    private static final int RESULT_CHANGE = 888;//方向改变

    private OrientationSensorListener secondaryListener;
    private SensorManager sensorManager;
    private SensorManager secondarySensorManager;
    private Sensor accelerometer;
    private Sensor secondarySensor;
    private HandlerSensorListener accelerometerListener;


    /**
     * Double-checked locking on a volatile field: only the first caller's context is used, and
     * later contexts are ignored.
     */
    private static volatile OrientationManager instance=null;
    /**
     * Starts true, so a first reading in a portrait band calls nothing, while one in a landscape
     * band calls onLandscape or onReverseLandscape.
     */
    private boolean portrait=true;

    private OrientationManager(Context context) {
        Log.d(tag, "init orientation listener");
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        accelerometerListener = new HandlerSensorListener(handler);

        secondarySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        secondarySensor = secondarySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        secondaryListener = new OrientationSensorListener();
    }
    public static OrientationManager getInstance(Context context) {
        if (null == instance) {
            synchronized (OrientationManager.class) {
                if (null == instance) {
                    instance = new OrientationManager(context);
                }
            }
        }
        return instance;
    }



    public void startListening(WebClientListener listener) {
        Log.d(tag,"start orientation listener");
        // Replaces any previous listener; the handler calls whichever listener is set when a
        // message is handled.
        this.orientationListener=listener;
        sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopListening() {
        Log.d(tag, "stop orientation listener");
        sensorManager.unregisterListener(accelerometerListener);
        secondarySensorManager.unregisterListener(secondaryListener);

    }
    public void release() {
        orientationListener=null;
        // Clearing queued messages keeps readings posted before release from reaching the now-null
        // listener. Sensor registration is not changed here, so stopListening is also needed to
        // stop readings.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPortrait() {
        return portrait;
    }
}
