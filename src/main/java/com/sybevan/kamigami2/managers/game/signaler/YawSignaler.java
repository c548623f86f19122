/*
 * On every IMU update, triggers the Z component of the robot manager's current acceleration as a
 * Float to listeners.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.IMU;

public class YawSignaler extends DefaultSignaler<Float> implements RobotManagerListeners.RobotIMUListener {
    @Override
    public void imuChanged(RobotManager robotManager, IMU imu) {
        triggerValue(robotManager.getAcceleration().getZ());
    }
}
