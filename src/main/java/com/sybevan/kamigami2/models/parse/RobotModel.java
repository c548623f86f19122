/*
 * Declares the stored state of one robot: its name, icon, UUID, driving totals, achievements,
 * saved programs and build step, along with save, reset and soft-delete operations. Callers set
 * fields on a model and then call one of the save methods to persist them.
 */
package com.sybevan.kamigami2.models.parse;

import com.parse.SaveCallback;

import java.util.List;

public interface RobotModel {
    /**
     * Marks a robot that has no real identity yet. The implementation skips saving whenever the
     * model's UUID equals this value, ignoring case.
     */
    String PLACEHOLDER_UUID="00000000-0000-0000-0000-000000000000";
    void setDrivingDistance(double drivingDistance);
    void resetRobotModel(ResetRobotModelCallback callback);
    void saveRobotModel();
    void saveRobotModel(SaveCallback callback);
    void updateDrivingInfo(double distance, double time);
    void setDrivingTime(double drivingTime);
    void setIconName(String iconName);
    void setUUID(String modelUUID);
    void setName(String characterName);
    void setAchievements(List<String> achievements);
    void addAchievements(List<String> achievements);
    void setUserProgram(List<String> userProgram);
    double getDrivingDistance();
    double getDrivingTime();
    String getIconName();
    String getName();
    List<String> getAchievements();
    List<String> getUserProgram();
    List<String> getChallenge1Program();
    List<String> getChallenge2Program();
    void setChallenge1Program(List<String> challenge1Program);
    void setChallenge2Program(List<String> challenge2Program);
    void setBuildStep(Integer buildStep);
    Integer getBuildStep();
    void deleteRobotModel();

    String getObjectId();

    /**
     * Receives true when the stored model was fetched and marked deleted, and false when the fetch
     * returned nothing.
     */
    interface ResetRobotModelCallback {
        void robotModelReset(boolean success);
    }
}
