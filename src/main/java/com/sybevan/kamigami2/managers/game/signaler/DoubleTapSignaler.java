/*
 * Lets a double tap through to BumpSignaler only when the motors have been nearly still: the mean
 * motor power over the last second must be under 5 percent of 63, that is below 3.15.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;
import com.sybevan.kamigami2.managers.robot.RobotIMUFeature;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.RobotData;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;

public class DoubleTapSignaler extends BumpSignaler {
    private static final String TAG = DoubleTapSignaler.class.getSimpleName();

    private static final int SIGNAL_IF_MOTOR_BELOW_PCT = 5;

    private static final int MOTOR_MAX_POWER = 63;

    private static final int MOTOR_STOPPED_TIME_LENGTH_MS = 1000;

    @Override
    RobotControllerManager.IMUFeatureType getDetectingFeatureType() {
        return RobotControllerManager.IMUFeatureType.DoubleTap;
    }

    @Override
    public void imuFeatureDetected(RobotManager robotManager, RobotIMUFeature imuFeature) {
        // The statistic window starts 1000 ms back, so any power used within the last second
        // counts against the tap.
        long time = System.currentTimeMillis() - MOTOR_STOPPED_TIME_LENGTH_MS;

        float mean = robotManager.getRobotDataManager().floatForStatistic(RobotData.DataType.MOTOR_POWER, RobotDataManager.StatType.MEAN, time, false);
        // A mean of 31.5 gives 50 percent. Only values below 5 percent let the tap through.
        float meanPercent = mean * 100 / MOTOR_MAX_POWER;

        if (meanPercent < SIGNAL_IF_MOTOR_BELOW_PCT) {
            // The feature type itself is checked only in the superclass, after this power test.
            super.imuFeatureDetected(robotManager, imuFeature);
        }
    }
}
