package com.sybevan.kamigami2.managers.robot.models;

/**
 * Inertial measurements of the robot, with the values integrated from them.
 */
public interface IMU {

    Robot3DVector getAcceleration();

    Robot3DVector getRotation();

    Robot3DVector getVelocity();

    Robot3DVector getAngularRate();

    Robot3DVector getDisplacement();

    boolean isFiltered();

    /**
     * Reads a new sample and returns the timestamp to pass as lastIMUTimestamp next time.
     */
    long update(IMUConfig imuConfig, byte[] imuBytes, long lastIMUTimestamp);
}
