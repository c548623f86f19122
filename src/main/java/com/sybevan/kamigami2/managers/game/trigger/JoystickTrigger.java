/*
 * Builds triggers that perform an action through the inherited ActionTrigger path. The static
 * factory makes a joystick-driving trigger: each matching signal reads the signaler's current
 * coordinates and throttle, converts them to motor coordinates and drives the robot.
 */
package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.action.DefaultAction;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;

public class JoystickTrigger<T extends Comparable<T>> extends ActionTrigger<T> implements Signaler.SignalerListener {

    public JoystickTrigger(){
    }

    public JoystickTrigger(@NonNull Action action, @NonNull ActionScheduler actionScheduler){
        super(action, actionScheduler);
    }

    // Creates a trigger that drives the robot from the joystick signaler's coordinates and throttle
    public static JoystickTrigger generateJoystickTrigger(final JoystickSignaler signaler, ActionScheduler actionScheduler){
        Action action = new DefaultAction();
        action.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // The coordinates come from the signaler at perform time, not from the signal
                // value that met the condition.
                MotorCoordinates motorCoordinates = actionScheduler.getMotorCoordinates(signaler.getJoystickCoordinates(), signaler.getThrottle());
                actionScheduler.driveRobot(motorCoordinates);
            }
        });

        // Compares with Equal against true, so only signals carrying true fire it; the
        // two-argument constructor leaves it enabled.
        JoystickTrigger<Boolean> trigger = new JoystickTrigger<>(action, actionScheduler);
        trigger.setName("Update Joystick");
        trigger.setTriggerComparison(TriggerComparison.Equal);
        trigger.setValue(true);
        // Subscribing the trigger here links it to the signaler, so the caller gets a trigger that
        // is already live.
        signaler.addListener(trigger);
        return trigger;
    }
}
