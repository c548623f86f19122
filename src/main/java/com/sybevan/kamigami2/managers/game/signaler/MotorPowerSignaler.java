/*
 * Reports motor effort as a fraction of RobotManager.MAX_MOTOR_POWER: on each motor state change
 * it takes the mean motor power of the last 100 ms and triggers the ratio directly, without
 * touching a scope variable.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.RobotData;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;

public class MotorPowerSignaler extends VariableSignaler implements RobotManagerListeners.RobotMotorStateListener {

    public MotorPowerSignaler() {

    }

    @Override
    public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
        int timespan = 100; // In milliseconds
        long sinceTime = System.currentTimeMillis() - timespan;

        float motorPower = robotManager.getRobotDataManager().floatForStatistic(RobotData.DataType.MOTOR_POWER, RobotDataManager.StatType.MEAN, sinceTime, false);
        // Float division, so a mean of half the maximum triggers 0.5.
        float normalizedValue = motorPower / RobotManager.MAX_MOTOR_POWER;

        triggerValue(normalizedValue);
    }
}
