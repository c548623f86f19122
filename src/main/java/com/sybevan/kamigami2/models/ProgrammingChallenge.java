/*
 * A challenge that adds a list of rules and a library of strings to BaseChallenge and parcels them
 * after the base fields.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProgrammingChallenge extends BaseChallenge implements Parcelable {

    List<GameChallengeRule> rules;
    List<String> library;

    public List<GameChallengeRule> getRules() {
        return rules;
    }

    public void setRules(List<GameChallengeRule> rules) {
        this.rules = rules;
    }

    public List<String> getLibrary() {
        return library;
    }

    public void setLibrary(List<String> library) {
        this.library = library;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Rules go through writeList and the library through writeStringList; the Parcel
        // constructor reads them in this order after super(in).
        dest.writeList(this.rules);
        dest.writeStringList(this.library);
    }

    public ProgrammingChallenge() {
    }

    protected ProgrammingChallenge(Parcel in) {
        super(in);
        // After unparcelling, rules is always a fresh list, empty if null was written, while
        // createStringArrayList gives back null for a null library.
        this.rules = new ArrayList<>();
        in.readList(this.rules, GameChallengeRule.class.getClassLoader());
        this.library = in.createStringArrayList();
    }

    public static final Creator<ProgrammingChallenge> CREATOR = new Creator<ProgrammingChallenge>() {
        @Override
        public ProgrammingChallenge createFromParcel(Parcel source) {
            return new ProgrammingChallenge(source);
        }

        @Override
        public ProgrammingChallenge[] newArray(int size) {
            return new ProgrammingChallenge[size];
        }
    };
}
