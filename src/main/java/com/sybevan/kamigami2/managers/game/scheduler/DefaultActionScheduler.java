/*
 * Keeps a time-sorted list of pending tasks and drains it on a repeating tick that runs on a
 * single-thread executor. setTickInterval must be called to start the tick; until then queued
 * tasks never come due. On each tick, tasks whose time has passed are removed under the lock, and
 * their completion callbacks then run outside it. The tick also refreshes currentTime, the base
 * for delay scheduling. Turning drives are tracked through currentMotorAction, rotation and
 * originRotation, and IMU updates stop the motors once the heading reaches the target.
 */
package com.sybevan.kamigami2.managers.game.scheduler;

import android.support.annotation.Nullable;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.RobotCharacter;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.numbers.FloatUtils;
import com.sybevan.kamigami2.utils.threadpoolexecutor.ExplicitExecutors;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DefaultActionScheduler implements ActionScheduler {

    /**
     * Registers an IMU listener so each heading update can end a pending turn. It reads the
     * character once here; playSound keeps using this cached value.
     */
    public DefaultActionScheduler(RobotManager robotManager, SoundPlayer soundPlayer) {
        this.robotManager = robotManager;
        this.soundPlayer = soundPlayer;

        this.robotManager.addRobotListener(new RobotManagerListeners.RobotIMUListener() {
            @Override
            public void imuChanged(RobotManager robotManager, IMU imu) {
                updateMotorsForRotation(imu);
            }
        });

        robotCharacter = KamigamiApplication.getApp().getCurrentCharacter();
    }

    /**
     * Cancels any earlier tick before starting a new one, so only one repeating tick exists per
     * instance. The first run has zero delay, and the interval must be positive or
     * scheduleAtFixedRate throws.
     */
    public void setTickInterval(int interval) {
        if (taskFuture != null) {
            taskFuture.cancel(true);
        }

        taskFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                performActions();
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Drops pending tasks and replaces the shared executor. This also ends the tick and any
     * generic tasks, so setTickInterval must be called again afterwards. Finally it stops the
     * motors.
     */
    public void reset() {
        synchronized (DefaultActionScheduler.this) {
            tasks.clear();
            scheduler.shutdownNow();
            scheduler = ExplicitExecutors.newSingleThreadScheduledExecutor();

            driveRobot(0, 0);
        }
    }

    /**
     * Performs the action on the caller's thread and reports Started only after perform returns. A
     * completion reported inside perform therefore reaches listeners before Started does.
     */
    public void performAction(Action action, Action.ActionComplete actionComplete) {
        action.perform(this, actionComplete);
        informActionPerforming(action);
    }

    public synchronized void scheduleAction(Action action, Action.ActionComplete actionComplete, Date when, ActionPriority priority) {
        DefaultActionSchedulerTask task = new DefaultActionSchedulerTask(action, actionComplete, when, priority);

        // Inserts before the first task due strictly later, so tasks with equal times run in the
        // order they were added. Ordering uses only the time; priority plays no part. The whole
        // method holds the lock, so the tick cannot remove tasks during the scan.
        int i;
        for (i = 0; i < tasks.size(); ++i) {
            DefaultActionSchedulerTask curTask = tasks.get(i);
            if (curTask.compareTo(task) > 0) break;
        }

        synchronized (DefaultActionScheduler.this) {
            tasks.add(i, task);
        }
    }

    /**
     * The delay counts from currentTime, which is the last tick's time, not the time of the call.
     * For example, with a tick at 1000 ms and a call at 1040 ms with delay 100, the task is due at
     * 1100, only 60 ms after the call.
     */
    public void scheduleAction(Action action, Action.ActionComplete actionComplete, long delay, ActionPriority priority) {
        Date nowAfterDuration = new Date();
        nowAfterDuration.setTime(currentTime.getTime() + delay);
        scheduleAction(action, actionComplete, nowAfterDuration, priority);
    }

    /**
     * Returns null without scheduling if the runnable is null or the delay is negative. The task
     * shares the single thread with the tick, so a long runnable holds back due tasks.
     */
    public Future scheduleGenericTask(Runnable runnable, long delayMilliseconds) {
        if (runnable != null && delayMilliseconds >= 0) {
            return scheduler.schedule(runnable, delayMilliseconds, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /**
     * Matches by identity and removes only the last matching entry, so an action queued twice
     * keeps its earlier entry. Removing by index leaves the list sorted.
     */
    public void cancelAction(Action action) {
        synchronized (DefaultActionScheduler.this) {
            int index = -1;
            int i = 0;
            for (DefaultActionSchedulerTask task : tasks) {
                if (task.action == action) index = i;
                i++;
            }

            if (index != -1) tasks.remove(index);
        }
    }

    public void informActionPerforming(Action action) {
        updateListeners(action, ActionStatus.Started);
    }

    /**
     * Stops the motors first if this action owns them, then reports Completed.
     */
    public void informActionCompleted(Action action) {
        ensureMotorStopped(action);

        updateListeners(action, ActionStatus.Completed);
    }

    /**
     * Only the action that last took the motors can stop them; any other action leaves motion
     * running. Zeroing rotation also turns off the IMU stop check.
     */
    private void ensureMotorStopped(Action action) {
        if (currentMotorAction == action) {
            driveRobot(0, 0);

            currentMotorAction = null;
            rotation = 0;
        }
    }

    /**
     * Runs on every IMU update, and does nothing unless a turning drive is active.
     */
    private void updateMotorsForRotation(IMU imu) {
        if (currentMotorAction != null && !FloatUtils.isZero(rotation)) {
            // Calculate the amount we have to go
            Robot3DVector avgRotationRate = imu.getAngularRate();
            // Looks ahead by a tenth of the angular rate so that the stop is sent before
            // overshoot. For example, with origin 0, heading 80 and rate 50, delta is 85, which
            // meets a target of 90 minus the margin of 5.
            float momentumFactor = avgRotationRate.getZ() * 0.1f;
            float delta = imu.getRotation().getZ() + momentumFactor - originRotation;
            float rotationFromOrigin = imu.getRotation().getZ() - originRotation;

            // If we've reached somewhere in the area of our desired rotation...stop the motors and
            // trigger the action completion handler.

            // We use an abs comparison in the event we over shoot...
            if (Math.abs(delta) >= Math.abs(rotation) - ROTATION_MARGIN_ERROR) {
                // Keep the action, stopping the motors clears it
                Action completedAction = currentMotorAction;
                ensureMotorStopped(completedAction);

                // The callback runs after the motor state is cleared, so it can start a new drive.
                if (currentMotorActionComplete != null) {
                    currentMotorActionComplete.onComplete(this, completedAction);
                }
            }
        }
    }

    /**
     * Listeners must not add or remove listeners from inside the callback, because this loop
     * iterates the live list.
     */
    private void updateListeners(Action action, ActionStatus actionStatus) {
        for (ActionSchedulerListener listener : listeners) {
            listener.actionStatusChanged(action, actionStatus, this);
        }
    }

    /**
     * Ignores a listener already present by equals, so each listener is told once per change.
     */
    public void addListener(ActionSchedulerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActionSchedulerListener listener) {
        listeners.remove(listener);
    }

    public void driveRobot(float powerLevel, int rotation) {
        MotorCoordinates motorCoordinates =
                robotManager.getMotorCoordinates(powerLevel, rotation);
        driveRobot(motorCoordinates);
    }

    public void driveRobot(MotorCoordinates motorCoordinates) {
        if (motorCoordinates != null) {
            robotManager.driveRobotMotors(motorCoordinates);
        }
    }

    /**
     * Takes the motors for the action and reports completion right after sending the command.
     * Completion here means the command was sent; the motors keep running until this action
     * completes or another takes over. A null coordinate changes nothing and invokes no callback.
     */
    public void driveRobot(@Nullable MotorCoordinates motorCoordinates, Action action, Action.ActionComplete actionComplete) {
        if (motorCoordinates != null) {
            currentMotorAction = action;
            rotation = 0;

            driveRobot(motorCoordinates);

            if (actionComplete != null) {
                actionComplete.onComplete(this, action);
            }
        }
    }

    public void driveRobot(float powerLevel, int rotation, Action action, Action.ActionComplete actionComplete) {
        currentMotorAction = action;
        // Stores the requested rotation negated, and flips it again when driving backwards. For
        // example, rotation 30 at power 0.5 stores -30, and at power -0.5 stores 30. Only the
        // magnitude is used by the stop test.
        this.rotation = (powerLevel < 0 ? -1 : 1) * -rotation;
        originRotation = robotManager.getRotation().getZ();
        currentMotorActionComplete = actionComplete;

        driveRobot(powerLevel, rotation);

        // A drive with no turn completes at once; a turning drive completes from
        // updateMotorsForRotation.
        if (rotation == 0 && currentMotorActionComplete != null) {
            currentMotorActionComplete.onComplete(this, action);
        }
    }

    public void setLED(LEDColor ledColor, Action action, Action.ActionComplete actionComplete) {
        robotManager.setRobotEyeColor(ledColor);

        if (actionComplete != null) {
            actionComplete.onComplete(this, action);
        }
    }

    @Override
    public void sendInfrared(Infrared infrared) {
        robotManager.sendInfrared(infrared);
    }

    public void playSound(SoundAction soundAction) {
        soundPlayer.play(soundAction.getSoundResource(robotCharacter));
    }

    public MotorCoordinates getMotorCoordinates(JoystickCoordinates joystickCoordinates, float throttle) {
        // The cast truncates the throttle toward zero, so 0.9 becomes 0.
        return robotManager.getMotorCoordinates(joystickCoordinates, (int)throttle);
    }

    public RobotManager getRobotManager() {
        return robotManager;
    }

    private void performActions() {
        List<DefaultActionSchedulerTask> dueTasks = new ArrayList<>();

        Date now = new Date();
        synchronized (DefaultActionScheduler.this) {
            Iterator<DefaultActionSchedulerTask> iter = this.tasks.iterator();
            while (iter.hasNext()) {
                DefaultActionSchedulerTask task = iter.next();

                // The test uses strict before, so a task due exactly at now waits for the next
                // tick. Null entries stay in the list.
                if (task != null && task.getWhen().before(now)) {
                    dueTasks.add(task);
                    iter.remove();
                }
            }

            // Takes a fresh time that is slightly later than now, which is what delay scheduling
            // measures from.
            currentTime = new Date();
        }

        // Callbacks run outside the lock, so they can schedule or cancel tasks. The tick only
        // invokes the completion callback; it neither performs the action nor informs listeners.
        for (DefaultActionSchedulerTask task : dueTasks) {
            if (task.getActionComplete() != null) {
                task.getActionComplete().onComplete(this, task.action);
            }
        }
    }

    private final RobotManager robotManager;
    private final SoundPlayer soundPlayer;
    private RobotCharacter robotCharacter;

    private List<DefaultActionSchedulerTask> tasks = new ArrayList<>();
    private List<ActionSchedulerListener> listeners = new ArrayList<>();
    private Date currentTime = new Date();
    /**
     * The field is static, so all instances share one thread, and reset on any instance replaces
     * it for all of them.
     */
    private static ScheduledExecutorService scheduler =
            ExplicitExecutors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> taskFuture;

    private Action currentMotorAction;
    private Action.ActionComplete currentMotorActionComplete;
    /**
     * Target turn magnitude measured from originRotation; zero means no IMU stop is pending.
     */
    private float rotation;
    private float originRotation;

    private static final String TAG = DefaultActionScheduler.class.getSimpleName();
    /**
     * Subtracted from the target, so the stop fires within 5 units of the goal.
     */
    private static final float ROTATION_MARGIN_ERROR = 5.0f;

    /**
     * Pending entry that holds an action, its callback, its due time and its priority.
     */
    private static class DefaultActionSchedulerTask implements Comparable<DefaultActionSchedulerTask> {
        private Action action;
        private Date when;
        private Action.ActionComplete actionComplete;
        private ActionPriority actionPriority;

        public DefaultActionSchedulerTask(Action action, Action.ActionComplete actionComplete, Date when, ActionPriority actionPriority) {
            this.action = action;
            this.actionComplete = actionComplete;
            this.when = when;
            this.actionPriority = actionPriority;
        }

        public Date getWhen() {
            return this.when;
        }

        public Action getAction() {
            return action;
        }

        public ActionPriority getActionPriority() {
            return actionPriority;
        }

        public Action.ActionComplete getActionComplete() {
            return actionComplete;
        }

        @Override
        public int compareTo(DefaultActionSchedulerTask defaultActionSchedulerTask) {
            // Compares only the due time, and equal times give 0, which lets scheduleAction keep
            // insertion order among them.
            return when.compareTo(defaultActionSchedulerTask.when);
        }
    }
}
