/*
 * Holds an immutable three-axis float value and derives its length from its components; norm()
 * builds on norm_sq(), so the two always agree.
 */
package com.sybevan.kamigami2.managers.robot.models;

/**
 * Immutable three-axis value.
 */
public class BleRobot3DVector implements Robot3DVector {

    private final float x;
    private final float y;
    private final float z;

    /**
     * The zero vector.
     */
    public BleRobot3DVector() {
        this(0, 0, 0);
    }

    public BleRobot3DVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    @Override
    public float norm() {
        // Takes the square root of norm_sq() in double and narrows it to float; for (3, 4, 0),
        // norm_sq() gives 25 and norm() gives 5.0.
        return (float) Math.sqrt(norm_sq());
    }

    @Override
    public float norm_sq() {
        // Computed in float, so very large components can overflow to infinity.
        return x * x + y * y + z * z;
    }

    @Override
    public String toString() {
        return "BleRobot3DVector{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
