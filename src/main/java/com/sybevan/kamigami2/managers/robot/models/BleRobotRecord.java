package com.sybevan.kamigami2.managers.robot.models;

/**
 * A Bluetooth LE device found by a scan, with its raw scan record.
 */
public class BleRobotRecord implements RobotRecord {

    private final byte[] record;
    private final String name;
    private final String address;

    /**
     * A device that advertises no name gets an empty one, so callers can compare it.
     */
    public BleRobotRecord(byte[] record, String name, String address) {
        this.record = record;
        this.name = name == null ? "" : name;
        this.address = address;
    }

    @Override
    public byte[] getRecord() {
        return record;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
