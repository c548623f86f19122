/*
 * Sums driving distance in the "distance" scope variable: each motor state change asks the robot
 * manager for the distance at the left and right power and adds it to the stored total.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.MotorState;

public class DrivingDistanceSignaler extends VariableSignaler implements RobotManagerListeners.RobotMotorStateListener {
    public DrivingDistanceSignaler() {
        super();
        setVariable("distance");
    }

    @Override
    public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
        Double distance = (Double)getVariableValue();

        // An unset total starts from 0.0.
        if (distance == null) {
            distance = 0.0;
            setVariableValue(distance);
        }

        distance += robotManager.getDrivingDistance(motorState.getLeftPower(), motorState.getRightPower());
        setVariableValue(distance);
    }
}
