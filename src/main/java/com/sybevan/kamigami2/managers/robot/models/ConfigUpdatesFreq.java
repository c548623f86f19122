package com.sybevan.kamigami2.managers.robot.models;

/**
 * Rates at which the robot streams its sensor notifications.
 */
public interface ConfigUpdatesFreq {

    byte getImuUpdateFrequency();

    byte getMotorUpdateFrequency();

    void setImuUpdateFrequency(byte imuUpdateFrequency);

    void reset();
}
