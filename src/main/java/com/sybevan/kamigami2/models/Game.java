/*
 * Describes one playable game: an id, a display name, an optional description title and details,
 * the button colours and button contents the game shows, and whether landscape is allowed. Data
 * builds instances with the full constructor, RobotInfo keeps them in a list, and the Parcelable
 * implementation lets a Game be passed between components. The Parcel constructor reads fields
 * back in the same order that writeToParcel writes them.
 */
package com.sybevan.kamigami2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Game implements Parcelable {
    public enum ButtonState {
        BUTTON_RED,
        BUTTON_BLUE,
        BUTTON_GREEN,
        BUTTON_WHITE,
        BUTTON_UNUSED
    }

    public enum ButtonContent {
        BUTTON_R,
        BUTTON_G,
        BUTTON_B,
        BUTTON_DANCE,
        BUTTON_ZIG,
        BUTTON_CIRCLE,
        BUTTON_FREEZE,
        BUTTON_SNEAK,
        BUTTON_RUN,
        BUTTON_EYE,
        BUTTON_BOX,
        BUTTON_FIGURE8,
        BUTTON_GO,
        BUTTON_FORWARD,
        BUTTON_TURN_LEFT,
        BUTTON_BACKWARD,
        BUTTON_X,
        BUTTON_ATTACK,
        BUTTON_SHIELD,
        BUTTON_HEAL,
        BUTTON_SPEAK,
        BUTTON_CHARGE,
        BUTTON_NO_CONTENT
    }

    protected String id;
    protected String name;
    protected String descriptionTitle;
    protected String descriptionDetails;
    protected List<ButtonState> buttonStates;
    protected List<ButtonContent> buttonContents;
    protected boolean allowLandscape;

    /**
     * Leaves the descriptions, both button lists and allowLandscape unset, so hasDescription
     * returns false and the list getters return null.
     */
    public Game(String identifier, String nameString) {
        this.id = identifier;
        this.name = nameString;
    }

    /**
     * Sets the button lists but no descriptions, and allowLandscape stays false.
     */
    public Game(String identifier, String nameString, List<ButtonState> buttons, List<ButtonContent> buttonContents) {
        this(identifier, nameString);
        this.buttonStates = buttons;
        this.buttonContents = buttonContents;
    }

    public Game(String identifier, String nameString, String descTitle, String descDetails, List<ButtonState> buttons, List<ButtonContent> buttonContents, boolean allowLandscape) {
        this(identifier, nameString);
        this.descriptionTitle = descTitle;
        this.descriptionDetails = descDetails;
        this.buttonStates = buttons;
        this.buttonContents = buttonContents;
        this.allowLandscape = allowLandscape;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionDetails() {
        return descriptionDetails;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public List<ButtonContent> getButtonContents() {
        return buttonContents;
    }

    public List<ButtonState> getButtonStates() {
        return buttonStates;
    }

    public boolean isAllowLandscape() {
        return allowLandscape;
    }

    public boolean hasDescription() {
        // True only when both title and details are non-null and non-empty; a title with empty
        // details, for example, gives false.
        return !TextUtils.isEmpty(descriptionDetails) && !TextUtils.isEmpty(descriptionTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.descriptionTitle);
        dest.writeString(this.descriptionDetails);
        // The enum lists go through writeList, which stores each enum value as a Serializable;
        // both lists are written even when null.
        dest.writeList(this.buttonStates);
        dest.writeList(this.buttonContents);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.allowLandscape ? (byte) 1 : (byte) 0);
    }

    protected Game(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.descriptionTitle = in.readString();
        this.descriptionDetails = in.readString();
        // The lists are created here before readList fills them, so after unparcelling they are
        // never null; a list written as null reads back empty.
        this.buttonStates = new ArrayList<Game.ButtonState>();
        in.readList(this.buttonStates, ButtonState.class.getClassLoader());
        this.buttonContents = new ArrayList<Game.ButtonContent>();
        in.readList(this.buttonContents, ButtonContent.class.getClassLoader());
        this.allowLandscape = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
