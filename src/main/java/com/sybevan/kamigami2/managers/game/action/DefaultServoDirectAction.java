/*
 * Timed action that sets a servo position by driving the robot with coordinates whose right value
 * is the position and whose left value is 0.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;

public class DefaultServoDirectAction extends DefaultTimedAction {

    private MotorCoordinates motorCoordinates = new BleMotorCoordinates(0.0F, 0);
    private double servoPosition;

    public DefaultServoDirectAction() {
        init();
    }

    public DefaultServoDirectAction(MotorCoordinates motorCoordinates) {
        init();
        this.motorCoordinates = motorCoordinates;
    }

    public void setServoPosition(Double position) {
        servoPosition = position;
        updateValues();
    }

    public MotorCoordinates getMotorCoordinates() {
        return motorCoordinates;
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // Unlike the motor actions, this passes neither this action nor
                // _postCompleteAction, so this call gives the scheduler no callback.
                actionScheduler.driveRobot(motorCoordinates);
            }
        });
    }

    /**
     * refYaw is left unchanged. The cast needs a BleMotorCoordinates, so any other
     * MotorCoordinates given to the constructor throws ClassCastException here.
     */
    private void updateValues() {
        ((BleMotorCoordinates) motorCoordinates).left = 0;
        ((BleMotorCoordinates) motorCoordinates).right = (float) servoPosition;
        ((BleMotorCoordinates) motorCoordinates).stabilized = true;
    }
}
