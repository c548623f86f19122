/*
 * Reports single taps from the SingleTap IMU feature as a BumpSignaler direction name.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;

public class SingleTapSignaler extends BumpSignaler {
    @Override
    RobotControllerManager.IMUFeatureType getDetectingFeatureType() {
        return RobotControllerManager.IMUFeatureType.SingleTap;
    }
}
