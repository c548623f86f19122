/*
 * Holds the four update rates, one byte each, that a robot manager's setConfigUpdatesFreq reads.
 * MockRobotManager starts streaming on a positive motor rate and stops on zero, and it sends IMU
 * readings only while the IMU rate is positive. All values are fixed at construction except the
 * IMU rate, which setImuUpdateFrequency can change later.
 */
package com.sybevan.kamigami2.managers.robot.models;

public class BleConfigUpdatesFreq implements ConfigUpdatesFreq {

    private byte imuUpdateFrequency;
    private byte luxUpdateFrequency;
    private byte motorUpdateFrequency;
    private byte imuFilteredUpdateFrequency;

    public BleConfigUpdatesFreq(byte imuUpdateFrequency, byte luxUpdateFrequency, byte motorUpdateFrequency, byte imuFilteredUpdateFrequency) {
        this.imuUpdateFrequency = imuUpdateFrequency;
        this.luxUpdateFrequency = luxUpdateFrequency;
        this.motorUpdateFrequency = motorUpdateFrequency;
        this.imuFilteredUpdateFrequency = imuFilteredUpdateFrequency;
    }

    /**
     * All rates stay zero, the same state reset() returns to; given to MockRobotManager, this
     * stops its stream.
     */
    public BleConfigUpdatesFreq() {
    }

    public byte getImuUpdateFrequency() {
        return imuUpdateFrequency;
    }

    public byte getLuxUpdateFrequency() {
        return luxUpdateFrequency;
    }

    public byte getMotorUpdateFrequency() {
        return motorUpdateFrequency;
    }

    public byte getImuFilteredUpdateFrequency() {
        return imuFilteredUpdateFrequency;
    }

    @Override
    public void setImuUpdateFrequency(byte imuUpdateFrequency) {
        this.imuUpdateFrequency = imuUpdateFrequency;
    }

    @Override
    public void reset() {
        imuUpdateFrequency = 0;
        luxUpdateFrequency = 0;
        motorUpdateFrequency = 0;
        imuFilteredUpdateFrequency = 0;

    }
}
