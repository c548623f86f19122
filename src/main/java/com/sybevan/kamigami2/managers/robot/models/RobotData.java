package com.sybevan.kamigami2.managers.robot.models;

/**
 * One timestamped reading of a single type, as kept by the robot data manager.
 */
public interface RobotData {

    long getTimestamp();

    Robot3DVector getAcceleration();

    Robot3DVector getRotation();

    Robot3DVector getAngularRate();

    LUX getLUX();

    Infrared getInfrared();

    MotorState getMotorState();

    DataType getDataType();

    boolean isFiltered();

    enum DataType {
        ACCELERATION,
        ROTATION,
        ANGULAR_RATE,
        MOTOR_POWER,
        MOTOR_STATE,
        IR,
        LUX
    }
}
