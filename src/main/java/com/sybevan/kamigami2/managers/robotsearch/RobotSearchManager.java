/*
 * Interface for looking for robots: a scan runs with a filter that judges each found record and a
 * listener that receives records, until it is stopped; the scanner can also be reset, which
 * reports a success flag.
 */
package com.sybevan.kamigami2.managers.robotsearch;

import com.sybevan.kamigami2.managers.robot.models.RobotRecord;

/**
 * Finds robots nearby and reports those that fit a filter.
 */
public interface RobotSearchManager {

    boolean startScanningForRobots(RobotSearchFilter searchFilter, RobotFoundListener callback);

    boolean stopScanningForRobots();

    void resetScanner(RobotSearchResetListener resetListener);

    boolean bluetoothEnabled();

    interface RobotSearchFilter {
        boolean deviceFits(RobotRecord record);
    }

    interface RobotFoundListener {
        void robotFound(RobotRecord record);
    }

    interface RobotSearchResetListener {
        void resetCompleted(boolean success);
    }
}
