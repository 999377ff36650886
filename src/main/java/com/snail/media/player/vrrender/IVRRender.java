/*
 * Declares a VR renderer contract: callers pass a key constant and a value object to setParameter,
 * and turn rendering on or off with enable. The int constants are the keys, and the long constants
 * are grouped by the key name they share as a prefix.
 */
package com.snail.media.player.vrrender;

public interface IVRRender {

    //flags for VR render.
    public static final int SNAIL_VR_RENDER_VSYNC = 1768581889;
    public static final int SNAIL_VR_RENDER_SENSOR = 1768581890;
    public static final int SNAIL_VR_RENDER_TOUCH_COORD = 1768581891;

    public static final int SNAIL_VR_RENDER_DOUBLE_EYES = 2;
    public static final int SNAIL_VR_RENDER_SET_FOV = 3;
    public static final int SNAIL_VR_RENDER_SPLICE_FORMAT = 4;
    public static final int SNAIL_VR_RENDER_DISPLAY_PROJECTION = 5;
    public static final int SNAIL_VR_RENDER_RESET_ANGLE = 6;
    public static final int SNAIL_VR_RENDER_SETSCALE_FACTOR = 9;

    public static final long SNAIL_VR_RENDER_DISPLAY_PROJECTION_PLANE = 0;
    public static final long SNAIL_VR_RENDER_DISPLAY_PROJECTION_SPHERE = 1;
    public static final long SNAIL_VR_RENDER_DISPLAY_PROJECTION_DOME = 2;

    public static final long SNAIL_VR_RENDER_DOUBLE_EYES_ENABLE = 1;
    public static final long SNAIL_VR_RENDER_DOUBLE_EYES_DISABLE = 0;

    public static final long SNAIL_VR_RENDER_SPLICE_FORMAT_2D       = 0;
    public static final long SNAIL_VR_RENDER_SPLICE_FORMAT_3D_SIDEBYSIDE    = 1;
    public static final long SNAIL_VR_RENDER_SPLICE_FORMAT_3D_OVER_UNDER    = 2;

    /**
     * The int result's meaning is left to the implementer, and value is an Object so each key can
     * take its own type.
     */
    int setParameter(int key, Object value);

    void enable(boolean enable);
}
