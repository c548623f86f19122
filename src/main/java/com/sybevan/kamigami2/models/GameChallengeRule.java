/*
 * Parcelable rule holding a command name, a required minimum count and a message. It has setters
 * and a no-argument constructor so it can be built field by field, and it parcels the three fields
 * in a fixed order.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rule of a programming challenge, checked by the programming page: the program must hold the
 * catalogue command at least count times, else the page shows the message.
 */
public class GameChallengeRule implements Parcelable {

    String command;
    /**
     * Minimum number of occurrences; no range is enforced here, so zero or a negative value is
     * stored as given.
     */
    int count;
    String message;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order command, count, message must match the Parcel constructor, or the fields would
        // be read into the wrong places.
        dest.writeString(this.command);
        dest.writeInt(this.count);
        dest.writeString(this.message);
    }

    public GameChallengeRule() {
    }

    protected GameChallengeRule(Parcel in) {
        this.command = in.readString();
        this.count = in.readInt();
        this.message = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks this field up by name to rebuild rules from a parcel.
     */
    public static final Creator<GameChallengeRule> CREATOR = new Creator<GameChallengeRule>() {
        @Override
        public GameChallengeRule createFromParcel(Parcel source) {
            return new GameChallengeRule(source);
        }

        @Override
        public GameChallengeRule[] newArray(int size) {
            return new GameChallengeRule[size];
        }
    };
}
