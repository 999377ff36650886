/*
 * A mutable pair of floats in public fields, set once by the constructor.
 */
package com.snail.snailvr.model;

/**
 * 手势密码中的一个点（屏幕坐标）
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
