/*
 * Adds joystick handling and driving statistics to the base coordinator. Each start creates a new
 * joystick signaler, adds it to the signalers, puts a joystick trigger in a separate trigger group
 * and forwards joystick state changes to extended listeners. Robot motor events add to the driving
 * time and distance whenever a motor has power. Stopping clears both trigger groups.
 */
package com.sybevan.kamigami2.managers.game.coordinators;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.BaseJoystickSignaler;
import com.sybevan.kamigami2.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigami2.managers.game.trigger.ActionTriggerGroup;
import com.sybevan.kamigami2.managers.game.trigger.JoystickTrigger;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.MotorState;

public class DefaultExecutionCoordinator extends  BaseExecutionCoordinator implements RobotManagerListeners.RobotMotorStateListener, Trigger.TriggerStatusListener {

    private ActionTriggerGroup joystickTriggers;
    private Signaler buttonSignaler;
    private JoystickSignaler joystickSignaler;

    public DefaultExecutionCoordinator(String name, RobotManager robotManager, ActionScheduler actionScheduler) {
        super(name, robotManager, actionScheduler);
        // Kept apart from the base trigger group; the override of unregisterTriggers clears both
        // groups on stop.
        joystickTriggers = new ActionTriggerGroup(actionScheduler);
    }

    @Override
    public void start() {
        // Repeats the started check so a running coordinator does not build a second joystick.
        if (!started) {
            super.start();
            initializeJoystick();
        }
    }

    protected void initializeJoystick() {
        // A new instance is created on every start and takes the place of the one before.
        signalers.remove(this.joystickSignaler);
        this.joystickSignaler = new BaseJoystickSignaler();
        signalers.add(joystickSignaler);

        // Goes straight into the joystick group, not through addTrigger, so this trigger is not
        // enabled or subscribed to status changes here.
        ActionTrigger joystickTrigger = JoystickTrigger.generateJoystickTrigger(joystickSignaler, actionScheduler);
        addJoystickTrigger(joystickTrigger);

        this.joystickSignaler.addListener(new JoystickSignaler.JoystickStateChangedSignalerListener() {
            @Override
            public void joystickStateChanged(final JoystickSignaler signaler) {
                // Passes the signaler's enabled flag and throttle to every extended listener.
                changeJoystickState(signaler.isEnabled(), signaler.getThrottle());
            }

            @Override
            public void onSignalTriggered(Signaler signal, Object value) {
            }
        });
    }

    @Override
    protected void unregisterTriggers() {
        super.unregisterTriggers();
        joystickTriggers.clearTriggers();
    }


    private void changeJoystickState(boolean bEnabled, float throttle) {
        for (ExecutionCoordinatorListener listener : getListeners()) {
            if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                ((ExtendedExecutionCoordinatorListener) listener).executorJoystickChanged(bEnabled, throttle);
        }
    }

    /**
     * Protected so subclasses can forward button changes from their own signalers.
     */
    protected void changeButtonState(int buttonIndex, boolean bEnabled) {
        for (ExecutionCoordinatorListener listener : getListeners()) {
            if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                ((ExtendedExecutionCoordinatorListener) listener).executorButtonChanged(buttonIndex, bEnabled);
        }
    }

    @Override
    public void addButtonSignaler(Signaler signaler) {
        // Only stored for getButtonSignaler; the signaler is not added to the signalers list, so
        // start and stop do not reset or toggle it.
        this.buttonSignaler = signaler;
    }

    public Signaler getButtonSignaler() {
        return this.buttonSignaler;
    }

    @Override
    public JoystickSignaler getJoystickSignaler() {
        return joystickSignaler;
    }

    private void addJoystickTrigger(ActionTrigger actionTrigger) {
        joystickTriggers.addTrigger(actionTrigger);
    }

    @Override
    public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
        updateDrivingStats(motorState.getLeftPower(), motorState.getRightPower());
    }

    private void updateDrivingStats(double leftPower, double rightPower) {
        // Only accumulates when at least one side has power: left 0.5 with right 0 counts, while
        // both at 0 is skipped. Each counted event adds the manager's driving time and its
        // distance for these powers.
        if (leftPower != 0 || rightPower != 0) {
            drivingTime += (robotManager.getDrivingTime());
            drivingDistance += robotManager.getDrivingDistance(leftPower, rightPower);
        }
    }
}
