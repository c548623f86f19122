/*
 * A challenge that adds a gauge type and an error message to BaseChallenge and carries both
 * through a Parcel after the base fields.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingChallenge extends BaseChallenge implements Parcelable {

    String gaugeType;
    String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getGaugeType() {
        return gaugeType;
    }

    public void setGaugeType(String gaugeType) {
        this.gaugeType = gaugeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, and the Parcel constructor reads them first through super(in);
        // errorMsg then gaugeType must keep the same order on both sides, or the two strings swap.
        super.writeToParcel(dest, flags);
        dest.writeString(this.errorMsg);
        dest.writeString(this.gaugeType);
    }

    public DrivingChallenge() {
    }

    protected DrivingChallenge(Parcel in) {
        super(in);
        this.errorMsg = in.readString();
        this.gaugeType = in.readString();
    }

    public static final Creator<DrivingChallenge> CREATOR = new Creator<DrivingChallenge>() {
        @Override
        public DrivingChallenge createFromParcel(Parcel source) {
            return new DrivingChallenge(source);
        }

        @Override
        public DrivingChallenge[] newArray(int size) {
            return new DrivingChallenge[size];
        }
    };
}
