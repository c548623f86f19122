/*
 * Runs a robot program within the coordinator lifecycle. start does the base and joystick setup,
 * prepares the program and takes in its signalers and triggers. It then connects the joystick and
 * button signalers to the program's variables, subscribes to action and termination events, and
 * executes the program. The program variables counter, shield, timer and distance drive the
 * matching listener updates. A game-over termination moves the interface to STOPPED or
 * STOPPED_SUCCESS, which stops the run. Errors from preparation and execution are printed, not
 * thrown.
 */
package com.sybevan.kamigami2.managers.game.coordinators;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.ButtonSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.managers.programming.RobotProgramException;
import com.sybevan.kamigami2.managers.programming.VariableScope;

public class RobotProgramExecutionCoordinator extends DefaultExecutionCoordinator implements ActionScheduler.ActionSchedulerListener {

    public RobotProgramExecutionCoordinator(RobotProgram robotProgram, ActionScheduler actionScheduler) {
        // The program's description becomes the coordinator name, and its robot manager is the one
        // started and stopped.
        super(robotProgram.getDescription(), robotProgram.getRobotManager(), actionScheduler);
        _robotProgram = robotProgram;
    }

    public void start() {
        if (!started) {
            super.start();
            // Must follow super.start, since postInitializeJoystick subscribes the joystick
            // signaler that start has just created.
            prepareProgram();
            // register listener
            _robotProgram.addActionSchedulerListener(this);
            _robotProgram.addTerminationListener(_terminationListener);
            // execute robot program
            try {
                // Runs last, so that listeners, signalers and triggers are all in place before the
                // program produces events.
                _robotProgram.execute();
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }
        }

    }

    public void stop() {
        // Unlike start there is no started check here; the removals below run on every call, even
        // when super.stop finds nothing to stop.
        super.stop();

        _robotProgram.removeActionSchedulerListener(this);
        _robotProgram.removeTerminationListener(_terminationListener);

        _robotProgram.getVariables().removeVariableScopeListener(_variableListener);
        // Removes the joystick signaler added in postInitializeJoystick; the button signalers stay
        // subscribed to the variables.
        _robotProgram.getVariables().removeVariableScopeListener(getJoystickSignaler());
    }

    /**
     * Searches the program's signalers rather than the field set by addButtonSignaler. It returns
     * the first ButtonSignaler found, or null if there is none.
     */
    public ButtonSignaler getButtonSignaler() {
        for (Signaler s : _robotProgram.getSignalers()) {
            if (s instanceof ButtonSignaler) {
                return (ButtonSignaler) s;
            }
        }
        return null;
    }

    private void prepareProgram() {
        // prepare program
        try {
            _robotProgram.prepare();
        } catch (RobotProgramException e) {
            e.printStackTrace();
        }

        // register listener
        _robotProgram.addTerminationListener(_terminationListener);
        // register listener
        _robotProgram.getVariables().addVariableScopeListener(_variableListener);

        // add signalers
        for (Signaler s : _robotProgram.getSignalers()) {
            // addSignaler skips duplicates, so the coordinator's joystick signaler and the
            // program's signalers share one list.
            addSignaler(s);
        }
        // add triggers
        for (Trigger t : _robotProgram.getTriggers()) {
            // addTrigger enables each trigger and subscribes this coordinator to its status.
            addTrigger(t);
        }

        postInitializeJoystick();
        postInitializeButtons();
    }

    private void postInitializeJoystick() {
        _robotProgram.getVariables().addVariableScopeListener(getJoystickSignaler());
    }

    private void postInitializeButtons() {
        for (Signaler s : _robotProgram.getSignalers()) {
            if (s instanceof ButtonSignaler) {
                _robotProgram.getVariables().addVariableScopeListener((ButtonSignaler) s);
                s.addListener(new ButtonSignaler.ButtonStateChangedSignalerListener() {
                    @Override
                    public void buttonStateChanged(ButtonSignaler signaler) {
                        // The index is -1 because the callback does not tell which button changed.
                        changeButtonState(-1, signaler.isEnabled());
                    }

                    @Override
                    public void onSignalTriggered(Signaler signal, Object value) {

                    }
                });
            }
        }

    }

    @Override
    public void actionStatusChanged(Action action, ActionScheduler.ActionStatus actionStatus, ActionScheduler actionScheduler) {
        // Every listener gets these base callbacks; no extended type or null check is applied
        // here.
        for (ExecutionCoordinatorListener listener : getListeners()) {
            switch (actionStatus) {
                case Started:
                    listener.executorStartExecutingProgramEntity(action);
                    break;
                case Completed:
                    listener.executorStopExecutingProgramEntity(action);
                    break;
            }
        }
    }

    private RobotProgram.TerminationListener _terminationListener = new RobotProgram.TerminationListener() {
        @Override
        public void onTerminate(RobotProgram robotProgram, TerminationState terminationState) {
            // Other termination states leave the interface state unchanged.
            switch (terminationState) {
                case TerminateGameOverFailure:
                    changeInterfaceState(ExecutorInterfaceState.STOPPED);
                    break;
                case TerminateGameOverSuccess:
                    changeInterfaceState(ExecutorInterfaceState.STOPPED_SUCCESS);
                    break;
            }
        }
    };

    private VariableScope.Listener _variableListener = new VariableScope.Listener() {
        @Override
        public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {
            // Only numeric values count. intValue truncates, so 3.7 becomes 3, and counter and
            // shield both go through updateCounter.
            if ((variable.equals("counter") || variable.equals("shield")) && value instanceof Number) {
                updateCounter(variable, ((Number) value).intValue());
            } else if (variable.equals("timer") && value instanceof Number) {
                updateTimer(((Number) value).intValue());
            } else if (variable.equals("distance") && value instanceof Number) {
                updateDistance(((Number) value).floatValue());
            }
        }
    };

    private RobotProgram _robotProgram;
}
