/*
 * One instruction step with an image resource, a title, a subtitle and an isCount flag. Only a
 * step with isCount set lets setImageResourceCount replace its image; other steps keep the image
 * given at construction.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public class Instruction implements Parcelable {

    protected String title;
    protected String subtitle;
    /**
     * A boxed Integer, so it may be null; the Parcel code uses writeValue and readValue, so a null
     * survives the round trip.
     */
    protected Integer imageResource;
    protected boolean isCount;

    public Instruction(Integer imageResource, String title, String subtitle, boolean isCount) {
        this.imageResource = imageResource;
        this.title = title;
        this.subtitle = subtitle;
        this.isCount = isCount;
    }

    public Integer getImageResource() {
        return (imageResource);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCount() {
        return isCount;
    }

    /**
     * Does nothing when isCount is false, so a call on a non-count step leaves the image
     * unchanged.
     */
    public void setImageResourceCount(@DrawableRes int imageResourceCount) {
        if (isCount()) {
            this.imageResource = imageResourceCount;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.imageResource);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // Written last as one byte and read back last; any non-zero byte reads as true.
        dest.writeByte(this.isCount ? (byte) 1 : (byte) 0);
    }

    protected Instruction(Parcel in) {
        this.imageResource = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.subtitle = in.readString();
        this.isCount = in.readByte() != 0;
    }

    public static final Creator<Instruction> CREATOR = new Creator<Instruction>() {
        @Override
        public Instruction createFromParcel(Parcel source) {
            return new Instruction(source);
        }

        @Override
        public Instruction[] newArray(int size) {
            return new Instruction[size];
        }
    };
}
