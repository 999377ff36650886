/*
 * Provides a screen-direction helper, a hit test and storage for a gesture password.
 * getAngleBetween splits the direction into axis and quadrant cases, adding a quadrant offset to
 * computeAngle. The password is kept through PrefsUtils under "handpswd" as comma-separated
 * integers, so saving, reading and clearing must share that format.
 */
package com.snail.snailvr.util;

import android.content.Context;

import com.snail.snailvr.model.Point;

public class GestureUtils {

    public static float computeAngle(float y, float x) {
        return (float) MathUtils.atan2Degrees(y, x);
    }

    /**
     * 计算新点相对于上一个点的角度
     *
     * @param preP 上一个点
     * @param newp 新点
     * @return 角度（0-360），两点重合时返回0
     */
    public static float getAngleBetween(Point preP, Point newp) {

        // Screen y grows downward, so angles run clockwise from the positive x axis: right 0, down
        // 90, left 180, up 270. When both points match, no branch assigns and this 0 is returned.
        float angle = 0;

        float index_x_A = preP.x;
        float index_y_A = preP.y;

        float index_x_B = newp.x;
        float index_y_B = newp.y;

        // 如果上下方向
        if (index_x_B == index_x_A) {
            if (index_y_B > index_y_A) {
                angle = 90; // 向下
            } else if (index_y_B < index_y_A) {
                angle = 270; // 向上
            }
        } else if (index_y_B == index_y_A) {// 如果是左右方向
            if (index_x_B > index_x_A) {
                angle = 0; // 向右
            } else if (index_x_B < index_x_A) {
                angle = 180; // 向左
            }
        } else if (index_x_B > index_x_A) { // 如果在右方
            if (index_y_B > index_y_A) { // 右下方
                angle = computeAngle(Math.abs(index_y_B - index_y_A), Math.abs(index_x_B - index_x_A)) + 0;
            } else if (index_y_B < index_y_A) { // 右上方
                angle = 360 - computeAngle(Math.abs(index_y_B - index_y_A), Math.abs(index_x_B - index_x_A));
            }
        } else if (index_x_B < index_x_A) { // 左方
            if (index_y_B > index_y_A) { // 左下方
                // On the left the arguments are swapped, measuring the acute angle from the
                // vertical: (0,0) to (-1,2) gives 90 + 26.6 = 116.6.
                angle = 90 + computeAngle(Math.abs(index_x_B - index_x_A), Math.abs(index_y_B - index_y_A));
            } else if (index_y_B < index_y_A) { // 左上方
                angle = 270 - computeAngle(Math.abs(index_x_B - index_x_A), Math.abs(index_y_B - index_y_A));
            }
        }

        return angle;

    }

    /**
     * 判断点是否在一个圆的半径范围内
     */
    public static boolean isWithinRadius(float point_x, float point_y, float radius, float x0, float y0) {
        // The Euclidean distance to (x0, y0) is compared strictly, so a point exactly on the
        // circle, or any point when radius is 0, gives false.
        if (Math.sqrt((point_x - x0) * (point_x - x0) + (point_y - y0) * (point_y - y0)) < radius) {
            return true;
        }
        return false;
    }

    /**
     * 清除手势密码
     */
    public static void clearGesturePassword(Context mContext) {
        PrefsUtils.putString(mContext, "handpswd", "");
    }

    /**
     * 得到手势密码
     */
    public static int[] getGesturePassword(Context mContext) {
        String password = PrefsUtils.getString(mContext, "handpswd");
        int[] nums;
        // A key never saved yields null here and an empty array below. Saved text such as "3,1,4,"
        // gives {3, 1, 4}, since String.split drops the trailing empty piece.
        if (password != null) {
            String[] temp = password.isEmpty() ? new String[0] : password.split(",");
            nums = new int[temp.length];
            if (temp.length > 0) {
                for (int i = 0; i < temp.length; i++) {
                    nums[i] = Integer.valueOf(temp[i]);
                }
            }
        } else {
            nums = new int[0];
        }
        return nums;
    }

    public static boolean isGestureEnabled(Context mContext) {
        return PrefsUtils.getBoolean(mContext, "isopenpwd", false);
    }

    /**
     * 保存手势密码，以字符串形式保存,
     */
    public static void saveGesturePassword(Context mContext, int[] nums) {
        String gesturePassword = "";
        // Each number is followed by a comma, so {3, 1, 4} becomes "3,1,4," and an empty array
        // becomes "", the same as a cleared password.
        for (int i : nums) {
            gesturePassword += (i + ",");
        }
        PrefsUtils.putString(mContext, "handpswd", gesturePassword);
    }

}
