/*
 * Parse-backed robot model that stores each field as a column of the "KJWRobotModel" class.
 * Setters only change the object in memory. The save methods pin the object locally and then queue
 * it with saveEventually. updateDrivingInfo and resetRobotModel first fetch the latest copy in the
 * background and then change and save that fetched copy, and checkRobotId logs any id mismatch
 * between the two. Deletion sets a "deleted" flag and does not remove the record.
 */
package com.sybevan.kamigami2.models.parse;

import android.text.TextUtils;

import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("KJWRobotModel")
public class RobotModelImpl extends ParseObject implements RobotModel {
    private static final String TAG = "RobotModelImpl";
    /**
     * Replaces an empty UUID in queryForRobot, so the query filters on this fixed text rather than
     * on an empty value.
     */
    private static final String DESIGNED_TO_FAIL = "designed to fail";

    private boolean bUnknown;

    public RobotModelImpl() {
    }

    @Override
    public void setDrivingDistance(double drivingDistance) {
        put("drivingDistance", drivingDistance);
    }

    @Override
    public void resetRobotModel(final ResetRobotModelCallback callback) {
        // Runs in the background, and the callback fires only after the fetch finishes. A fetch
        // error is not reported on its own; the caller just sees false.
        fetchInBackground(new GetCallback<RobotModelImpl>() {
            @Override
            public void done(RobotModelImpl robotModel, ParseException e) {
                // good ol reset button
                if (robotModel != null) {
                    LoggerProvider.getInstance().logNiceToKnow(TAG,
                            String.format("Resetting RobotModel : uuid=%s name=%s", robotModel.getUUID(), robotModel.getName()));
                    // Only logs a mismatch; the reset still marks and saves the fetched copy.
                    checkRobotId(getObjectId(), robotModel.getObjectId());
                    robotModel.deleteRobotModel();
                    robotModel.saveRobotModel();
                }
                callback.robotModelReset(robotModel != null);

            }
        });
    }

    @Override
    public void saveRobotModel() {
        // A model whose UUID is the placeholder is neither pinned nor sent. Any other model is
        // pinned locally first and then queued for saving whenever the network allows.
        if (!getUUID().equalsIgnoreCase(RobotModel.PLACEHOLDER_UUID)) {
            saveInCache(this);
            saveEventually();
        }
    }

    @Override
    public void saveRobotModel(SaveCallback callback) {
        if (!getUUID().equalsIgnoreCase(RobotModel.PLACEHOLDER_UUID)) {
            saveInCache(this);
            saveEventually();
            // Called straight after queuing with a null exception, so it signals that the save was
            // queued, not that the server accepted it. It is not called at all for the placeholder
            // UUID.
            callback.done(null);
        }
    }

    @Override
    public void updateDrivingInfo(final double distance, final double time) {
        // The amounts are added to the fetched result, which is then saved.
        LoggerProvider.getInstance().logNiceToKnow(TAG, String.format("Updating driving info : uuid=%s name=%s", getUUID(), getName()));
        fetchInBackground(new GetCallback<RobotModelImpl>() {
            @Override
            public void done(RobotModelImpl robotModel, ParseException e) {
                if (robotModel != null) {
                    checkRobotId(getObjectId(), robotModel.getObjectId());
                    // For example, with 10.0 stored and a distance of 2.5, the saved distance
                    // becomes 12.5; time is added the same way.
                    robotModel.incrementDrivingDistance(distance);
                    robotModel.incrementDrivingTime(time);
                    robotModel.saveRobotModel();
                } else if (e != null) {
                    LoggerProvider.getInstance().logException(TAG, e);
                } else {
                    LoggerProvider.getInstance().logUnexpectedError(TAG, "Could not update driving info");
                }
            }
        });
    }

    private void incrementDrivingDistance(double drivingDistance) {
        setDrivingDistance(getDrivingDistance() + drivingDistance);
    }

    private void incrementDrivingTime(double drivingTime) {
        setDrivingTime(getDrivingTime() + drivingTime);
    }

    public void setDrivingTime(double drivingTime) {
        put("drivingTime", drivingTime);
    }

    @Override
    public void setIconName(String iconName) {
        put("iconName", iconName);
    }

    @Override
    public void setUUID(String modelUUID) {
        put("uuid", modelUUID);
    }

    @Override
    public void setName(String characterName) {
        put("name", characterName);
    }

    @Override
    public void setAchievements(List<String> achievements) {
        put("achievements", achievements);
    }

    @Override
    public void addAchievements(List<String> achievements) {
        // Appends only entries not already in the list, so adding ["a","b"] to ["a"] gives
        // ["a","b"].
        addAllUnique("achievements", achievements);
    }

    @Override
    public void setUserProgram(List<String> userProgram) {
        put("program", userProgram);
    }

    public double getDrivingDistance() {
        return getDouble("drivingDistance");
    }

    public double getDrivingTime() {
        return getDouble("drivingTime");
    }

    public String getIconName() {
        return getString("iconName");
    }

    public String getName() {
        return getString("name");
    }

    private String getUUID() {
        return getString("uuid");
    }

    @Override
    public List<String> getAchievements() {
        return getList("achievements");
    }

    @Override
    public List<String> getUserProgram() {
        return getList("program");
    }

    @Override
    public List<String> getChallenge1Program() {
        return getList("challenge1Program");
    }

    @Override
    public List<String> getChallenge2Program() {
        return getList("challenge2Program");
    }

    @Override
    public void setChallenge1Program(List<String> challenge1Program) {
        put("challenge1Program", challenge1Program);
    }

    @Override
    public void setChallenge2Program(List<String> challenge2Program) {
        put("challenge2Program", challenge2Program);
    }

    @Override
    public void setBuildStep(Integer buildStep) {
        // Null clears the column, so getBuildStep then reports null rather than a number.
        if (buildStep == null) {
            remove("buildStep");
        } else {
            put("buildStep", buildStep);
        }
    }

    @Override
    public Integer getBuildStep() {
        // The has() check separates a missing column from a stored 0.
        return has("buildStep") ? getInt("buildStep") : null;
    }

    @Override
    public void deleteRobotModel() {
        // Only sets the flag, and a save is needed before it takes effect.
        put("deleted", true);
    }

    public static ParseQuery<RobotModelImpl> queryForRobot(String robotModelUUID, boolean fromLocal) {
        ParseQuery<RobotModelImpl> query = ParseQuery.getQuery(RobotModelImpl.class);

        if(fromLocal){
            // Restricts the query to objects pinned locally, such as those pinned by saveInCache.
            query.fromLocalDatastore();
        }

        if (TextUtils.isEmpty(robotModelUUID))
            robotModelUUID = DESIGNED_TO_FAIL;

        query.whereEqualTo("uuid", robotModelUUID);
        return query;
    }

    /**
     * Zeroes the driving totals in memory only; nothing is saved here.
     */
    public void reset() {
        setDrivingDistance(0);
        setDrivingTime(0);
    }

    /**
     * Wraps the single model in a list so it can be pinned in the background; clearFromCache does
     * the same to unpin.
     */
    public static void saveInCache(RobotModelImpl robotModel){
        List<RobotModelImpl> obj=new ArrayList<>();
        obj.add(robotModel);
        ParseObject.pinAllInBackground(obj);
    }

    public static void clearFromCache(RobotModelImpl robotModel){
        List<RobotModelImpl> obj=new ArrayList<>();
        obj.add(robotModel);
        ParseObject.unpinAllInBackground(obj);
    }

    /**
     * Compares ids ignoring case. On a mismatch it only logs a DUPLICATE_VALUE exception and never
     * stops the caller.
     */
    private void checkRobotId(String id, String robotId) {
        if (!id.equalsIgnoreCase(robotId)) {
            LoggerProvider.getInstance().logException(TAG, new ParseException(ParseException.DUPLICATE_VALUE, "Provided and retrieved ids do not match"));
        }
    }

}
