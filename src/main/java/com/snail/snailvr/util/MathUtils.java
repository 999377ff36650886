package com.snail.snailvr.util;

public class MathUtils {

    /**
     * 计算 atan2(x, y) 对应的角度（度），区间为(-180, 180]
     */
    public static double atan2Degrees(double x, double y) {
        // Argument order follows Math.atan2: the first argument is the y component.
        return (double) Math.toDegrees(Math.atan2(x, y));
    }
}
