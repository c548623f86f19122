/*
 * Timed action that drives the robot with a power and an angle, plus two enums that turn integer
 * codes into directions.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * The default implementation for a motor driver action.
 */
public class DefaultMotorAction extends DefaultTimedAction {

    /**
     * Direction of the motor
     */
    public enum MotorDirection {
        None,
        None1,
        Backward,
        Forward;

        /**
         * Overloads the enum's built-in valueOf(String). Code 2 gives Backward, 3 gives Forward,
         * and every other code, including 0 and 1, gives null.
         */
        static MotorDirection valueOf(int direction) {
            MotorDirection converted = null;
            switch (direction) {
                case 2:
                    converted = Backward;
                    break;
                case 3:
                    converted = Forward;
                    break;
            }
            return converted;
        }
    }

    /**
     * Spin directions with their signed value.
     */
    public enum SpinDirection {
        Left(-1),
        Right(1);

        int value;

        /**
         * Only -1 and 1 map to a direction; any other code gives null.
         */
        static SpinDirection valueOf(int direction) {
            SpinDirection value = null;
            switch (direction) {
                case -1:
                    value = Left;
                    break;
                case 1:
                    value = Right;
                    break;
            }
            return value;
        }

        SpinDirection(int dir) {
            value = dir;
        }
    }

    private float power;

    private int angle;

    public DefaultMotorAction() {
        init();
    }

    public DefaultMotorAction(float power, int rotation) {
        init();
        this.power = power;
        this.angle = rotation;
    }

    public String toString() {
        return "DefaultMotorAction{" +
                "power=" + power +
                ", angle=" + angle +
                '}';
    }

    public void setPower(Double power) {
        // A null argument throws NullPointerException when it is unboxed.
        this.power = power.floatValue();
    }

    public float getPower() {
        return power;
    }

    public void setAngle(Double angle) {
        // intValue truncates toward zero, so 45.9 becomes 45 and -45.9 becomes -45.
        this.angle = angle.intValue();
    }

    public float getAngle() {
        return this.angle;
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // _postCompleteAction is read when this runs. That is after DefaultTimedAction has
                // put in its wrapper for duration -1, so the scheduler gets that wrapper.
                actionScheduler.driveRobot(power, angle, DefaultMotorAction.this, _postCompleteAction);
            }
        });
    }
}
