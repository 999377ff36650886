/*
 * Stores every setParameter value in mParameters under its key, with the latest value winning. It
 * also keeps two running figures: mLongitude, the sum of touch steps, and mResetCount. Every
 * method locks the instance, so readers on other threads see consistent values.
 */
package com.snail.media.player.vrrender;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native VR/GL renderer of the VR player (OpenGL ES drawing of the video on a
 * sphere, dome or plane for one or both eyes, turned by the gyro sensor or by touch). The renderer
 * is not rebuilt: this one draws nothing and only keeps the parameters it is handed (eyes,
 * projection, splice format, field of view, sensor/touch navigation, touch steps, angle resets),
 * so that the code around it runs and its state can be read.
 */
public class SnailVRRender implements IVRRender {
    private final Map<Integer, Object> mParameters = new HashMap<>();
    /** View longitude turned by touch since the last reset, in degrees. */
    private float mLongitude = 0;
    /**
     * The number of SNAIL_VR_RENDER_RESET_ANGLE calls so far; nothing lowers it.
     */
    private int mResetCount = 0;

    @Override
    public synchronized int setParameter(int key, Object value) {
        if (key == SNAIL_VR_RENDER_TOUCH_COORD) {
            // value must be a float[] with at least one element, or a ClassCastException or
            // ArrayIndexOutOfBoundsException escapes. Only step[0] counts, so steps {5, 2} then
            // {-3, 0} leave mLongitude at 2.
            float[] step = (float[]) value;
            mLongitude += step[0];
        } else if (key == SNAIL_VR_RENDER_RESET_ANGLE) {
            mLongitude = 0;
            mResetCount++;
        }
        mParameters.put(key, value);
        return 0;
    }

    @Override
    public synchronized void enable(boolean enable) {
    }

    public synchronized Object getParameter(int key) {
        return mParameters.get(key);
    }

    public synchronized float getLongitude() {
        return mLongitude;
    }

    public synchronized int getResetCount() {
        return mResetCount;
    }
}
