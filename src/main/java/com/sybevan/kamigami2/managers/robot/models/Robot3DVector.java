package com.sybevan.kamigami2.managers.robot.models;

/**
 * A three-axis value such as an acceleration or a rotation.
 */
public interface Robot3DVector {

    float getX();

    float getY();

    float getZ();

    float norm();

    float norm_sq();
}
