package com.sybevan.kamigami2.managers.robot.models;

/**
 * RGB color of the robot's eyes, one byte per channel as it is sent to the robot.
 */
public interface LEDColor {

    byte getRed();

    byte getGreen();

    byte getBlue();
}
