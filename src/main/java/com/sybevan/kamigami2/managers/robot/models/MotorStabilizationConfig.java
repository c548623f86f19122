package com.sybevan.kamigami2.managers.robot.models;

/**
 * Settings of the robot's motor stabilization loop.
 */
public interface MotorStabilizationConfig {

    int getP();

    int getI();

    int getAntiWindUp();

    short getDeadbandLow();

    short getDeadbandHigh();
}
