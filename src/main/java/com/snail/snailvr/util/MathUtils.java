/*
 * Converts the atan2 of y and x from radians to degrees.
 */
package com.snail.snailvr.util;

public class MathUtils {

    /**
     * 计算 atan2(y, x) 对应的角度（度），区间为(-180, 180]
     */
    public static double atan2Degrees(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}
