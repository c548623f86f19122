/*
 * Tracks whether the robot is upright in the "orientation" scope variable. On each IMU update it
 * reads the mean and standard deviation of acceleration magnitude over the last 100 ms and, only
 * when readings are steady near 1, derives a roll angle from the current gravity vector. The new
 * or unchanged orientation is written back every time.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.RobotData;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.Locale;

public class UprightOrientationSignaler extends VariableSignaler implements RobotManagerListeners.RobotIMUListener {

    public enum Orientation {
        UPSIDE_UP,
        UPSIDE_DOWN,
        UPSIDE_UNKNOWN
    }

    private static final String TAG = UprightOrientationSignaler.class.getSimpleName();

    public UprightOrientationSignaler() {
        super();
        setVariable("orientation");
    }

    @Override
    public void reset() {
        // Sets UPSIDE_UNKNOWN after the base reset; without it the first read may be null, which
        // the branches below treat like UPSIDE_UP.
        super.reset();
        setVariableValue(Orientation.UPSIDE_UNKNOWN);
    }

    @Override
    public void imuChanged(RobotManager robotManager, IMU imu) {
        float meanMag = robotManager.getRobotDataManager().floatForStatistic(RobotData.DataType.ACCELERATION, RobotDataManager.StatType.MEAN_MAGNITUDE, System.currentTimeMillis() - 100, false);
        float stdDevMag = robotManager.getRobotDataManager().floatForStatistic(RobotData.DataType.ACCELERATION, RobotDataManager.StatType.STANDARD_DEVIATION_MAGNITUDE, System.currentTimeMillis() - 100, false);

        Orientation orientation = (Orientation)getVariableValue();
        Robot3DVector gravityVector = imu.getAcceleration();

        if (stdDevMag <= 0.1f && meanMag >= 0.9f) { // Ignore readings that indicate movement (varying gravity magnitude) OR undefined gravity (magnitude close to 0)
            // Roll is the angle of gravity from +Z within the Y-Z plane, 0 to 180 degrees; e.g. y
            // 0, z -1 gives 180 and UPSIDE_DOWN.
            double roll = Math.abs(Math.toDegrees(Math.atan2(gravityVector.getY(), gravityVector.getZ())));

            // Hysteresis: leaving UPSIDE_DOWN needs roll under 70 and entering it needs 90 or
            // more, so a roll of 80 keeps whichever state is current.
            if (orientation == Orientation.UPSIDE_DOWN) {
                if (roll < 70) {
                    orientation = Orientation.UPSIDE_UP;
                }
            } else {
                if (roll >= 90) {
                    orientation = Orientation.UPSIDE_DOWN;
                } else {
                    orientation = Orientation.UPSIDE_UP;
                }
            }
        }

        LoggerProvider.getInstance().logNiceToKnow(TAG, String.format(Locale.US, "gravityVector %s, orientation %s, meanMag %f, stdDevMag %f", gravityVector, orientation, meanMag, stdDevMag));

        setVariableValue(orientation);
    }
}
