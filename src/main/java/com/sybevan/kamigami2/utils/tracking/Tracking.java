package com.sybevan.kamigami2.utils.tracking;

import android.app.Activity;

import com.sybevan.kamigami2.utils.logging.Logger;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

/**
 * Process-wide singleton. Most calls are no-ops. Only the robot id takes effect, and it goes
 * through the logger.
 */
public class Tracking  {

    private static Tracking instance = null;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static Tracking getDefaultTracker() {
        if (instance == null) {
            instance = new Tracking();
        }
        return instance;
    }

    public void startTracking(final Activity main) {
        //doesn't actually track anything
    }

    public void stopTracking() {
        //doesn't actually track anything
    }

    public void setScreenName(final String screenName) {
        //doesn't actually track anything
    }

    public void setRobotFirmware(final String firmwareVersion) {
        //doesn't actually track anything
    }

    /**
     * With Crashlytics selected, later reports carry this id. With logcat selected, it is dropped.
     */
    public void setRobotId(final String robotId) {
        LoggerProvider.getInstance().set(Logger.ContextInfo.IDENTIFIER, robotId);
    }

    public void trackGamePlayed(final String gameName) {
        //doesn't actually track anything
    }

    public void trackRuntime(final String gameName, final int time) {
        //doesn't actually track anything
    }

    public void trackDrivingTime(final String gameName, final double time) {
        //doesn't actually track anything
    }

    public void trackTotalDrivingTime(final double totalTime) {
        //doesn't actually track anything
    }

    public void trackRobotReset(final String UUID) {
        //doesn't actually track anything
    }

    /**
     * Initialization is recorded only by tagging the logger with the robot's UUID.
     */
    public void trackRobotInitialization(final String UUID) {
        setRobotId(UUID);
    }

}
