package com.sybevan.kamigami2.managers.robot.models;

/**
 * Drive values for the robot: left is the motor power and right the servo direction, both -1..1.
 */
public interface MotorCoordinates {

    boolean isStabilized();

    float getLeft();

    float getRight();

    short getRefYaw();
}
