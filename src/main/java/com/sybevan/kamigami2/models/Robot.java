/*
 * The shared contract of BleRobot and FakeRobot: an address, an object id, version and battery
 * setters, and RobotInfo access.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcelable;

public interface Robot extends Parcelable {

    String getRobotAddress();

    void setRobotObjectId(String robotObjectId);

    void setBatteryLevel(int batteryLevel);

    void setVersion(String version);

    String getRobotObjectId();

    RobotInfo getRobotInfo();

}
