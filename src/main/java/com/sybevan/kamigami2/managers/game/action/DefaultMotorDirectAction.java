/*
 * Timed action that drives the two motors with separate left and right power values held in one
 * coordinates object, which perform hands to the scheduler.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;

public class DefaultMotorDirectAction extends DefaultTimedAction {

    /**
     * The setters cast this to BleMotorCoordinates and change it in place. Any other type given to
     * the constructor throws ClassCastException, and the object's owner sees every change.
     */
    private MotorCoordinates motorCoordinates = new BleMotorCoordinates(0.0F, 0);
    private double leftPower;
    private double rightPower;

    public DefaultMotorDirectAction() {
        init();
    }

    public DefaultMotorDirectAction(MotorCoordinates motorCoordinates) {
        init();
        this.motorCoordinates = motorCoordinates;
    }

    public void setMotorPower(Double motorPower) {
        leftPower = motorPower;
        updateValues();
    }

    public void setServoPower(Double servoPower) {
        rightPower = servoPower;
        updateValues();
    }

    public void setPower(Double power) {
        setMotorPower(power);
    }

    public MotorCoordinates getMotorCoordinates() {
        return motorCoordinates;
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                actionScheduler.driveRobot(motorCoordinates, DefaultMotorDirectAction.this, _postCompleteAction);
            }
        });
    }

    /**
     * Each setter rewrites all four fields from both stored powers, which start at 0. So with a
     * passed-in object, the first setMotorPower(0.5) also resets right to 0, until setServoPower
     * sets it.
     */
    private void updateValues() {
        ((BleMotorCoordinates) motorCoordinates).left = (float) leftPower;
        ((BleMotorCoordinates) motorCoordinates).right = (float) rightPower;
        ((BleMotorCoordinates) motorCoordinates).refYaw = 0;
        ((BleMotorCoordinates) motorCoordinates).stabilized = true;
    }
}
