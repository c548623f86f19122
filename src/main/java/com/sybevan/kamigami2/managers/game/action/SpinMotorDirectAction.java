package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;

public class SpinMotorDirectAction extends DefaultTimedAction {

    private double motorPower;

    private BleMotorCoordinates _motorCoordinates = new BleMotorCoordinates(0.0F, 0);

    private DefaultMotorAction.SpinDirection direction;

    public SpinMotorDirectAction() {
        init();
    }

    public void setDirection(DefaultMotorAction.SpinDirection direction) {
        this.direction = direction;
        updateValues();
    }

    public void setDirection(Integer direction) {
        this.direction = DefaultMotorAction.SpinDirection.valueOf(direction);
        // updateValues applies the power set so far. A code other than -1 or 1 gives null here and
        // then a NullPointerException in updateValues.
        updateValues();
    }

    public void setMotorPower(double power) {
        this.motorPower = power;
        // Before any direction the power is only kept; setting the direction applies it.
        if (direction != null) {
            updateValues();
        }
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // Passes _postCompleteAction as it stands when the hook runs, wrapped if the
                // duration is -1.
                scheduler.driveRobot(_motorCoordinates, SpinMotorDirectAction.this, _postCompleteAction);
            }
        });
    }

    private void updateValues() {
        // Wheels run with opposite signs. Power 0.4 with Right gives left 0.4 and right -0.4.
        _motorCoordinates.left = (float) motorPower * direction.value;
        _motorCoordinates.right = (float) -motorPower * direction.value;
    }
}
