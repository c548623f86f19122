/*
 * Abstract base holding seven texts shared by challenge kinds, carried between screens as a
 * Parcel. A concrete subclass must still supply describeContents and, by Parcelable convention, a
 * CREATOR, and it may add fields of its own.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The texts of a challenge, read from its file under challenges/: the intro (title, description,
 * help) and the victory dialog (texts and the name of its drawable).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseChallenge implements Parcelable {

    /**
     * These fields are package-private with no setters here, so apart from the Parcel constructor
     * only code in this package can assign them directly.
     */
    String title;
    String description;
    String help;
    String victoryTitle;
    String victoryDescription;
    String victoryHelp;
    String victoryImage;

    public BaseChallenge() {
    }

    /**
     * Reads the strings back in the order writeToParcel writes them, and a string written as null
     * comes back as null. A subclass with its own fields must call this first and then read its
     * fields, matching a writeToParcel that calls super before writing them.
     */
    protected BaseChallenge(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.help = in.readString();
        this.victoryTitle = in.readString();
        this.victoryDescription = in.readString();
        this.victoryHelp = in.readString();
        this.victoryImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.help);
        dest.writeString(this.victoryTitle);
        dest.writeString(this.victoryDescription);
        dest.writeString(this.victoryHelp);
        dest.writeString(this.victoryImage);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHelp() {
        return help;
    }

    public String getVictoryTitle() {
        return victoryTitle;
    }

    public String getVictoryDescription() {
        return victoryDescription;
    }

    public String getVictoryHelp() {
        return victoryHelp;
    }

    public String getVictoryImage() {
        return victoryImage;
    }
}
