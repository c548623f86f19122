/*
 * Holds the shared lifecycle and bookkeeping for one run of a game. start resets the driving
 * stats, counter, timer and distance, registers with the robot manager and turns on robot updates,
 * IMU measurements and wiggle. stop turns these off and tears down the scheduler, signalers,
 * listeners and triggers. Listeners are told about interface state, counter, timer, distance and
 * trigger start or completion, and the richer callbacks go only to the extended listener type.
 * changeInterfaceState notifies listeners first and then acts on the new state, so a stopped state
 * ends the run through stop.
 */
package com.sybevan.kamigami2.managers.game.coordinators;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.trigger.ActionTriggerGroup;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseExecutionCoordinator implements ExtendedExecutionCoordinator, RobotManagerListeners.RobotMotorStateListener {

    private static final String TAG = "BaseExecutionCoordinator";
    /**
     * Starts as RESUMED, and start sets RESUMED again so that listeners hear it at the beginning
     * of every run.
     */
    private ExecutorInterfaceState state = ExecutorInterfaceState.RESUMED;
    /**
     * addExecutionListener keeps this list free of duplicates. The update methods iterate it
     * directly, while changeInterfaceState iterates a copy.
     */
    private List<ExecutionCoordinatorListener> listeners = new ArrayList<>();
    protected Date startTime;
    protected boolean started = false;
    private String author = "";
    /**
     * Passed to the scheduler each time a run starts.
     */
    private int tickInterval = 20;
    /**
     * Only summary gets an initial value here; name is set by the constructor.
     */
    private String name, summary = "";
    protected double drivingTime = 0;
    protected double drivingDistance = 0;
    protected int counter = 0;
    protected int timer = 0;
    protected float distance = 0;

    protected List<Signaler> signalers = new ArrayList<>();
    protected RobotManager robotManager;
    protected ActionScheduler actionScheduler;
    protected ActionTriggerGroup triggers;

    /**
     * The trigger group shares this coordinator's scheduler, so triggered actions run on the same
     * scheduler that start configures and stop resets.
     */
    BaseExecutionCoordinator(String name, RobotManager robotManager, ActionScheduler actionScheduler) {
        this.name = name;
        this.robotManager = robotManager;
        this.actionScheduler = actionScheduler;
        triggers = new ActionTriggerGroup(actionScheduler);
    }

    @Override
    public ExecutorInterfaceState getInterfaceState() {
        return state;
    }

    @Override
    public void addSignaler(Signaler signaler) {

        // Duplicates are skipped, so re-adding a signaler does not make it reset or toggle twice.
        if (!signalers.contains(signaler))
            signalers.add(signaler);
    }

    @Override
    public void addExecutionListener(ExecutionCoordinatorListener listener) {

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public void removeExecutionListener(ExecutionCoordinatorListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public double getDrivingDistance() {
        return drivingDistance;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public double getDrivingTime() {
        return drivingTime;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getCounter() {
        return counter;
    }

    @Override
    public void start() {
        // Guarded, so a second start during a run neither wipes the stats nor registers the robot
        // listener twice.
        if (!started) {
            actionScheduler.setTickInterval(tickInterval);
            startTime = new Date();
            drivingDistance = 0;
            drivingTime = 0;
            counter = 0;
            distance = 0.0f;
            timer = 0;
            // Registering with the robot manager is what makes motorStateChanged fire during the
            // run.
            registerListeners();
            started = true;

            // resume by default
            changeInterfaceState(ExecutorInterfaceState.RESUMED);

            // Turns on periodic robot updates for the run; stop sends the same config with zero
            // values.
            robotManager.setConfigUpdatesFreq(new BleConfigUpdatesFreq((byte) 20, (byte) 4, (byte) 20, (byte) 20));
            robotManager.enableIMUMeasurements(true);
            robotManager.enabledWiggle(true);
        }
    }

    @Override
    public void stop() {
        // started is cleared before the teardown calls, so a stop reached again from inside them
        // returns at once.
        if (started) {
            robotManager.setConfigUpdatesFreq(new BleConfigUpdatesFreq((byte) 0, (byte) 0, (byte) 0, (byte) 0));
            robotManager.enableIMUMeasurements(false);
            robotManager.enabledWiggle(false);
            started = false;
            actionScheduler.reset();
            resetSignalers();
            unregisterListeners();
            unregisterSignalerListeners();
            unregisterTriggers();
        }
    }

    @Override
    public void updateCounter(String variable, int newCounter) {
        // Score and shield both write this one field, so getCounter returns whichever was updated
        // last. For example, updateCounter("shield", 3) stores 3 and reports SHIELD with 3.
        counter = newCounter;

        for (ExecutionCoordinatorListener listener : getListeners()) {
            if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener) {
                // Any variable name other than "shield" is reported as SCORE.
                Counter type = Counter.SCORE;
                if (variable.equals("counter")) {
                   type = Counter.SCORE;
                } else if (variable.equals("shield")) {
                    type = Counter.SHIELD;
                }
                ((ExtendedExecutionCoordinatorListener) listener).executorUpdatedCounter(type, counter);
            }
        }
    }

    @Override
    public void updateTimer(int newTimer) {
        timer = newTimer;

        for (ExecutionCoordinatorListener listener : getListeners()) {
            if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                ((ExtendedExecutionCoordinatorListener) listener).executorUpdatedTimer(timer);
        }
    }

    @Override
    public void updateDistance(float newDistance) {
        distance = newDistance;

        for (ExecutionCoordinatorListener listener : getListeners()) {
            if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                ((ExtendedExecutionCoordinatorListener) listener).executorUpdatedDistance(distance);
        }
    }

    @Override
    public void changeInterfaceState(ExecutorInterfaceState state) {
        // A copy, since a listener may leave the game, and so remove itself, when the program ends.
        for (ExecutionCoordinatorListener listener : new ArrayList<>(getListeners())) {
            if (listener != null)
                listener.executorInterfaceChanged(state);
        }
        // The state is stored only after listeners run, so during their callbacks
        // getInterfaceState still returns the previous state.
        this.state = state;
        // Both stop states end the run through stop, which does nothing if the run is not started.
        // Both pause states turn signalers off, and RESUMED turns them back on.
        switch (state) {
            case STOPPED:
            case STOPPED_SUCCESS:
                stop();
                break;
            case PAUSED_DISABLED:
            case PAUSED_MOVING:
                enableSignalers(false);
                break;
            case RESUMED:
                enableSignalers(true);
                break;
        }
    }

    @Override
    public void onTriggerStatusChanged(Trigger trigger, Trigger.TriggerStatus triggerStatus) {
        // An IndexOutOfBoundsException from a listener is logged, and the listeners after it miss
        // that event.
        try {
            switch (triggerStatus) {
                case Started:
                    for (ExecutionCoordinatorListener listener : getListeners()) {
                        if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                            ((ExtendedExecutionCoordinatorListener) listener).executorStartExecutingTrigger(trigger);

                    }
                    break;
                case Completed:
                    for (ExecutionCoordinatorListener listener : getListeners()) {
                        if (listener != null && listener instanceof ExtendedExecutionCoordinatorListener)
                            ((ExtendedExecutionCoordinatorListener) listener).executorStopExecutingTrigger(trigger);
                    }
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            LoggerProvider.getInstance().logException(TAG, e);
        }
    }

    /**
     * Subclasses override this to track driving while the robot listener is registered.
     */
    public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
        // do nothing
    }

    @Override
    public void addTrigger(Trigger trigger) {
        // Enables the trigger and subscribes this coordinator to its status, so
        // onTriggerStatusChanged can relay its start and completion to listeners.
        trigger.setEnabled(true);
        trigger.addTriggerStatusListener(this);
        triggers.addTrigger(trigger);
    }

    private void unregisterListeners() {
        robotManager.removeRobotListener(this);
    }

    private void registerListeners() {
        robotManager.addRobotListener(this);
    }


    /**
     * Returns the live list, not a copy.
     */
    protected List<ExecutionCoordinatorListener> getListeners() {
        return listeners;
    }

    protected void unregisterTriggers() {
        triggers.clearTriggers();
    }

    protected void unregisterSignalerListeners() {
        for (Signaler signaler : signalers) {
            if (signaler != null) {
                signaler.clearListeners();
            }
        }
    }

    protected void resetSignalers() {
        for (Signaler signaler : signalers) {
            if (signaler != null)
                signaler.reset();
        }
    }

    /**
     * Called from changeInterfaceState on pause and resume, and logs each signaler's change.
     */
    protected void enableSignalers(boolean enable) {
        for (Signaler signaler : signalers) {
            signaler.setEnable(enable);
            LoggerProvider.getInstance().logDebugging(TAG, enable ? "signaler enabled: " + signaler : "signaler disabled: " + signaler);
        }
    }

}
