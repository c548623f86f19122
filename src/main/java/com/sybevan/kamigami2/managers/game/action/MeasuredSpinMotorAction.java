/*
 * Spins at fixed half power, with the sign set by direction, for 1000 per 90 of angle. The Double
 * power and duration setters do nothing, so only setDirection and setAngle change them.
 */
package com.sybevan.kamigami2.managers.game.action;

public class MeasuredSpinMotorAction extends DefaultMotorAction {

    /**
     * Only the sign changes with direction.
     */
    private static final double SPIN_POWER = 0.5;

    private SpinDirection direction;

    public MeasuredSpinMotorAction() {
        super.setPower(SPIN_POWER);
        super.setDuration(-1L);
    }

    @Override
    public void setPower(Double power) {
    }

    @Override
    public void setDuration(Double duration) {
    }

    public void setDirection(Integer direction) {
        this.direction = SpinDirection.valueOf(direction);
        super.setPower(SPIN_POWER * this.direction.value);
    }

    public void setAngle(Integer angle) {
        setAngle(angle.doubleValue());
    }

    @Override
    public void setAngle(Double angle) {
        super.setAngle(angle);
        // The duration uses the angle before truncation: 45.5 stores angle 45 but duration 505,
        // and a negative angle gives duration 0.
        super.setDuration((long) ((angle / 90.0) * 1000.0));
    }

}
