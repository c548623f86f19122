/*
 * Implements Robot with a RobotInfo taken once from RobotInfoCollection, so a later replacement of
 * that entry in the collection does not reach it. Unlike BleRobot, it parcels the RobotInfo itself
 * along with the address.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Robot that keeps its own RobotInfo, taken at construction. It ignores object id and battery
 * updates, and version updates while it has no RobotInfo.
 */
public class FakeRobot implements Robot, Parcelable {

    private final RobotInfo robotInfo;
    private final String address;

    public FakeRobot(String address) {
        this.address = address;
        // Null when the collection has no entry for address; getRobotInfo then returns null and
        // setVersion does nothing.
        this.robotInfo = RobotInfoCollection.getInstance().get(address);
    }

    @Override
    public RobotInfo getRobotInfo() {
        return robotInfo;
    }

    @Override
    public String getRobotAddress() {
        // Returns a fixed label rather than the stored address field; the address is used only
        // when writing the Parcel.
        return "Fake Robot";
    }

    @Override
    public void setRobotObjectId(String robotObjectId) {

    }

    @Override
    public void setBatteryLevel(int batteryLevel) {

    }

    @Override
    public void setVersion(String version) {
        if (robotInfo != null) {
            robotInfo.setVersion(version);
        }
    }

    @Override
    public String getRobotObjectId() {
        // An empty id, never null.
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.robotInfo, flags);
        dest.writeString(this.address);
    }

    protected FakeRobot(Parcel in) {
        this.robotInfo = in.readParcelable(RobotInfo.class.getClassLoader());
        this.address = in.readString();
    }

    public static final Creator<FakeRobot> CREATOR = new Creator<FakeRobot>() {
        @Override
        public FakeRobot createFromParcel(Parcel source) {
            return new FakeRobot(source);
        }

        @Override
        public FakeRobot[] newArray(int size) {
            return new FakeRobot[size];
        }
    };
}
