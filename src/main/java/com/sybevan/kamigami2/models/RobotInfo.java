/*
 * Holds the stats and settings of one robot: name, image, driving distance and time, battery
 * level, model UUID, version, games and user programs. Its getters turn distance, duration and
 * battery into display strings, and duration uses localized unit names. The public constructors
 * build the game list through Data, so Data must be initialized first, while the Parcel
 * constructor restores the games from the Parcel instead. RobotInfoCollection stores instances by
 * address, and BleRobot reads and updates them there.
 */
package com.sybevan.kamigami2.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.text.TextWatcher;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.utils.text.SimpleTextWatcher;

import java.util.List;

public class RobotInfo implements Cloneable, Parcelable {

    protected String name;
    protected int imageResource;
    protected double distance;
    protected double duration;
    protected int batteryLevel;
    protected String robotModelUUID;
    protected String version;
    protected String appFirmwareVersion;
    protected boolean bUnknown;
    /**
     * Distance at or above this value is printed with no decimal places.
     */
    private static final int MIN_FEET = 1000;
    private static final int SECS_IN_MIN = 60;

    protected List<Game> games;
    protected List<String> userPrograms;

    public RobotInfo(String name, @DrawableRes int image) {
        this("", name, "", image, 0, 0, 0);
    }

    public RobotInfo(String robotModelUUID, String name, @DrawableRes int image) {
        this(robotModelUUID, name, "", image, 0, 0, 0);
    }

    public RobotInfo(String robotModelUUID, String name, String version, @DrawableRes int image, double distance, double duration, int batteryLevel) {
        // toUpperCase throws on a null UUID; the two shorter constructors pass an empty string
        // here, and an empty version as well.
        this.robotModelUUID = robotModelUUID.toUpperCase();
        this.version = version;
        this.name = name;
        this.imageResource = image;
        this.distance = distance;
        this.duration = duration;
        this.batteryLevel = batteryLevel;
        // Requires Data.initialize to have run; before that getInstance returns null and this line
        // throws.
        this.games = Data.getInstance().initializeGames();
    }

    public String getVersion() {
        return version;
    }

    public String getDistance() {
        String format = "%.1f";  // Start with one decimal place
        // When over a 1000ft, print zero decimal places
        if (distance >= MIN_FEET) {
            format = "%.0f";
        }
        // Uses the default locale, so the decimal separator can differ; for example, 12.34 gives
        // 12.3 and 1234.4 gives 1234.
        return String.format(format, distance);
    }

    public double getDrivingTime() {
        return duration;
    }

    /**
     * Formats the attribute duration into a pretty string
     */
    public String getDuration(Context c) {
        // Don't allow negative durations
        double remainingTime = Math.max(0, duration);

        // Find the days, hours, minutes, and seconds. Start large, smaller each time
        int secsPerDay = SECS_IN_MIN * 60 * 24;
        // The cast binds before the division, so the fraction is dropped and integer division
        // follows; a day is 86400 seconds.
        int days = (int) remainingTime / secsPerDay;
        remainingTime -= days * secsPerDay;
        int secsPerHour = SECS_IN_MIN * 60;
        int hours = (int) remainingTime / secsPerHour;
        remainingTime -= hours * secsPerHour;
        int minutes = (int) remainingTime / SECS_IN_MIN;
        // Trace for 3725.9: days 0, hours 3725/3600 = 1 leaving 125.9, minutes 125/60 = 2, seconds
        // (int)5.9 = 5, giving 1 hour, 2 minutes, 5 seconds in the localized unit words.
        int seconds = (int) (remainingTime - minutes * SECS_IN_MIN);

        // Compose a string out of it.
        StringBuilder sb = new StringBuilder();
        printUnit(days, c, sb, R.string.TIME_UNIT_day,
                R.string.TIME_UNIT_days);
        printUnit(hours, c, sb, R.string.TIME_UNIT_hour,
                R.string.TIME_UNIT_hours);
        printUnit(minutes, c, sb, R.string.TIME_UNIT_minute,
                R.string.TIME_UNIT_minutes);
        printUnit(seconds, c, sb, R.string.TIME_UNIT_second,
                R.string.TIME_UNIT_seconds);

        // Lastly, if the results is 0 days, 0 hours, 0 mins, 0 secs. It should == 0 secs
        if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            // Any duration under one second, and any negative duration after the clamp, ends up
            // here and prints as zero with the plural seconds word.
            sb.append("0 ");
            sb.append(c.getResources().getString(R.string.TIME_UNIT_seconds));
        }

        return sb.toString();
    }

    /**
     * Helper function for building up a time duration string
     */
    private void printUnit(int value, Context c, StringBuilder sb,
                           int singularResource, int pluralResource) {
        // Zero units are skipped entirely, so only non-zero parts appear in the string.
        if (value > 0) {
            // Seperate mutliple time units from one another
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(String.valueOf(value));
            sb.append(" ");
            // Since value is positive here, the singular word is used only for exactly 1.
            sb
                    .append(c.getResources().getString(
                            value <= 1 ? singularResource : pluralResource));
        }
    }

    public String getBatteryLevel() {
        // Appends a percent sign to the integer, so 75 becomes 75%.
        return String.format("%d", batteryLevel) + "%";
    }

    public int getBatteryLevelInt() {
        return batteryLevel;
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getRobotModelUUID() {
        return robotModelUUID;
    }

    public List<Game> getGames() {
        return games;
    }


    public TextWatcher getNameWatcher() {
        // Each call returns a new watcher bound to this RobotInfo, which writes the edited text
        // into name through setName.
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // name must be non-null here. Any edit, letter case included, is stored.
                if (!name.equals(charSequence.toString())) {
                    setName(charSequence.toString());
                }
            }
        };
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setImageResource(int newImg) {
        imageResource = newImg;
    }

    public void setDistance(double newDistance) {
        distance = newDistance;
    }

    public void setBatteryLevel(int newLevel) {
        batteryLevel = newLevel;
    }

    public void setDuration(double newDuration) {
        duration = newDuration;
    }

    public void setVersion(String newVersion) {
        version = newVersion;
    }

    public void incrementDrivingTime(double extraTime) {
        duration = duration + extraTime;
    }

    public void incrementDistance(double extraDistance) {
        distance = distance + extraDistance;
    }

    public void setImageResource(String imageName) {
        // Delegates to the application's resource manager, which receives this RobotInfo along
        // with the image name.
        KamigamiApplication.getApp().getResourceManager().setImageResource(this, imageName);
    }

    public String getImageName() {
        // Looks up the name for the current image resource id through the application's resource
        // manager.
        return KamigamiApplication.getApp().getResourceManager().getIconName(imageResource);
    }

    public void setUnknown(boolean bValue) {
        bUnknown = bValue;
    }

    public boolean isUnknown() {
        return bUnknown;
    }

    public List<String> getUserProgram() {
        return userPrograms;
    }

    public void setUserProgram(List<String> program) {
        userPrograms = program;
    }

    @Override
    public Object clone() {
        Object duped = null;
        try {
            // Cloneable is implemented, so Object.clone succeeds; the copy is shallow, so games
            // and userPrograms are the same list objects as in the original.
            duped = super.clone();
        } catch (CloneNotSupportedException exception) {
        }
        return duped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a change on one side
        // alone misreads every field after it.
        dest.writeString(this.robotModelUUID);
        dest.writeString(this.version);
        dest.writeString(this.appFirmwareVersion);
        dest.writeString(this.name);
        dest.writeInt(this.imageResource);
        dest.writeDouble(this.distance);
        dest.writeDouble(this.duration);
        dest.writeInt(this.batteryLevel);
        dest.writeByte(this.bUnknown ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.games);
        // userPrograms is sent as a string array, with null kept as null; createStringArrayList in
        // the reader turns it back into a list or null.
        dest.writeStringArray(this.userPrograms == null ? null : this.userPrograms.toArray(new String[0]));
    }

    protected RobotInfo(Parcel in) {
        this.robotModelUUID = in.readString();
        this.version = in.readString();
        this.appFirmwareVersion = in.readString();
        this.name = in.readString();
        this.imageResource = in.readInt();
        this.distance = in.readDouble();
        this.duration = in.readDouble();
        this.batteryLevel = in.readInt();
        this.bUnknown = in.readByte() != 0;
        // Games come from the Parcel through Game.CREATOR, so unparcelling does not need Data.
        this.games = in.createTypedArrayList(Game.CREATOR);
        this.userPrograms = in.createStringArrayList();
    }

    public static final Creator<RobotInfo> CREATOR = new Creator<RobotInfo>() {
        @Override
        public RobotInfo createFromParcel(Parcel source) {
            return new RobotInfo(source);
        }

        @Override
        public RobotInfo[] newArray(int size) {
            return new RobotInfo[size];
        }
    };
}
