/*
 * Describes the robot's reported motor state: per-side power as raw bytes, as percentages and as
 * raw PWM, plus a mode and a value.
 */
package com.sybevan.kamigami2.managers.robot.models;

/**
 * Motor state reported by the robot.
 */
public interface MotorState {

    MotorValue getValue();

    MotorMode getMode();

    byte getLeftPower();

    float getLeftPowerPercent();

    byte getRightPower();

    float getRightPowerPercent();

    float getAbsolutePower();

    byte getLeftRawPWM();

    byte getRightRawPWM();

    enum MotorMode {
        MODE_DIRECT,
        MODE_STABILIZED
    }

    interface MotorValue {
        byte getLeft();

        byte getRight();
    }

    interface MotorDirectValue extends MotorValue {
    }

    /**
     * Adds a yaw rate and a mix to the left and right bytes; the direct form adds nothing.
     */
    interface MotorStabilizedValue extends MotorValue {
        short getYawRate();

        int getMix();
    }
}
