package com.sybevan.kamigami2.managers.robot.models;

/**
 * A robot found by a search: its advertisement record, name and address.
 */
public interface RobotRecord {

    byte[] getRecord();

    String getName();

    String getAddress();
}
