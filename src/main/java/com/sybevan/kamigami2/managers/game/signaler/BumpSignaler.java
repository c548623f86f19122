/*
 * Maps an IMU feature event to a bump direction. Each subclass names the one feature type to
 * watch, and imuFeatureDetected ignores other types, picks the first triggered axis in the order
 * Y, X, Z, and uses the sign to choose between the two faces on that axis. Listeners then receive
 * the direction's name as a String, not the enum constant.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;
import com.sybevan.kamigami2.managers.robot.RobotIMUFeature;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.Locale;

public abstract class BumpSignaler extends DefaultSignaler<BumpSignaler.BumpOrientation> implements RobotManagerListeners.RobotIMUFeatureListener {
    private static final String TAG = BumpSignaler.class.getSimpleName();

    enum BumpOrientation {
        NONE (-1),
        TOP (0),
        BOTTOM (1),
        LEFT (2),
        RIGHT (3),
        FRONT (4),
        BACK (5);

        private int val;

        BumpOrientation(int val) {
            this.val = val;
        }
    }

    abstract RobotControllerManager.IMUFeatureType getDetectingFeatureType();

    @Override
    public void imuFeatureDetected(RobotManager robotManager, RobotIMUFeature imuFeature) {
        LoggerProvider.getInstance().logDebugging(TAG, String.format(Locale.US, "IMU Feature detection: %s (checking for %s)", imuFeature.getFeatureType(), getDetectingFeatureType()));
        if (imuFeature.getFeatureType() == this.getDetectingFeatureType()) {
            RobotIMUFeature.Sign sign = imuFeature.getSign();
            BumpOrientation orientation = BumpOrientation.NONE;
            // Y wins when several axes are triggered: positive Y gives BACK and negative gives
            // FRONT, X gives LEFT or RIGHT, Z gives TOP or BOTTOM the same way. With no axis
            // triggered, NONE is still sent.
            if (imuFeature.triggeredY()) {
                if (sign == RobotIMUFeature.Sign.Positive) {
                    orientation = BumpOrientation.BACK;
                } else {
                    orientation = BumpOrientation.FRONT;
                }
            } else if (imuFeature.triggeredX()) {
                if (sign == RobotIMUFeature.Sign.Positive) {
                    orientation = BumpOrientation.LEFT;
                } else {
                    orientation = BumpOrientation.RIGHT;
                }
            } else if (imuFeature.triggeredZ()) {
                if (sign == RobotIMUFeature.Sign.Positive) {
                    orientation = BumpOrientation.TOP;
                } else {
                    orientation = BumpOrientation.BOTTOM;
                }
            }
            LoggerProvider.getInstance().logDebugging(TAG, String.format(Locale.US, "IMU Feature triggering: %s", orientation));
            triggerValue(orientation.name());
        }
    }
}
