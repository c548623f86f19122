/*
 * A robot handle that keeps only its address and object id, and reads its RobotInfo from the
 * shared RobotInfoCollection by address on every call. The battery and version setters write
 * through to that shared entry, so every holder of the same address sees the change.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BleRobot implements Robot, Parcelable {

    protected String address;
    private String robotObjectId;


    public BleRobot(String robotAddress) {
        this.address = robotAddress;
    }

    @Override
    public String getRobotAddress() {
        return address;
    }

    @Override
    public void setRobotObjectId(String robotObjectId) {
        this.robotObjectId = robotObjectId;
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        // Needs an entry for address in the collection; with none, getRobotInfo returns null and
        // this call throws a NullPointerException.
        getRobotInfo().setBatteryLevel(batteryLevel);
    }

    @Override
    public void setVersion(String version) {
        getRobotInfo().setVersion(version);
    }

    @Override
    public String getRobotObjectId() {
        return robotObjectId;
    }

    @Override
    public RobotInfo getRobotInfo() {
        return RobotInfoCollection.getInstance().get(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the two strings are parcelled, and the RobotInfo is looked up again by address
        // after unparcelling; the Parcel constructor must read them in this same order.
        dest.writeString(this.address);
        dest.writeString(this.robotObjectId);
    }

    protected BleRobot(Parcel in) {
        this.address = in.readString();
        this.robotObjectId = in.readString();
    }

    public static final Creator<BleRobot> CREATOR = new Creator<BleRobot>() {
        @Override
        public BleRobot createFromParcel(Parcel source) {
            return new BleRobot(source);
        }

        @Override
        public BleRobot[] newArray(int size) {
            return new BleRobot[size];
        }
    };
}
