/*
 * Defines how a game runs robot actions: perform one now, queue one for a time or delay with a
 * priority, cancel it, and report Started and Completed states to registered listeners. The same
 * interface gives the robot outputs that actions use while they run, which are motor drive, eye
 * LED, infrared and sound. It also converts joystick input to motor values and exposes the robot
 * manager. SoundAction maps each constant to one raw audio resource per character.
 */
package com.sybevan.kamigami2.managers.game.scheduler;

import android.support.annotation.RawRes;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.models.RobotCharacter;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;

import java.util.Date;
import java.util.concurrent.Future;

public interface ActionScheduler {
    /**
     * Priority given with every scheduleAction call.
     */
    enum ActionPriority {
        LOW, MEDIUM, HIGH
    }

    /**
     * Each constant holds two raw resources. Constants built with a single resource store it in
     * both fields, so they play the same sound for every character.
     */
    enum SoundAction {
        // First sound resource is default
        TROMBONE(R.raw.sadtrombone), WHISTLE(R.raw.whistle), LASER(R.raw.laser), BUZZ(R.raw.buzz), TADA(R.raw.tada),
        DANCE(R.raw.dance), DANCE2(R.raw.dance2), DANCE3(R.raw.dance3),
        BOOP(R.raw.boop), CLUNK(R.raw.clunk),
        SNEAK(R.raw.sneak), RUN(R.raw.run),
        CLINK(R.raw.clink), CLINK2X(R.raw.clink2x),
        HEAL(R.raw.heal), SHIELD(R.raw.shield), ATTACK(R.raw.laser2),

        // Character sounds
        ATTACK1(R.raw.blue_attack, R.raw.indo_attack), ATTACK2(R.raw.blue_attack2, R.raw.indo_attack2), GROWL(R.raw.blue_growl, R.raw.indo_growl),
        BARK(R.raw.blue_bark, R.raw.indo_bark), HAPPY(R.raw.blue_happy, R.raw.indo_happy), STALKING(R.raw.blue_stalking, R.raw.indo_stalking),
        /**
         * BLUE_ and INDO_ constants use the one-resource constructor, so they play that
         * character's sound even when the other character is current.
         */
        BLUE_ATTACK1(R.raw.blue_attack), BLUE_ATTACK2(R.raw.blue_attack2), BLUE_GROWL(R.raw.blue_growl),BLUE_BARK(R.raw.blue_bark),
        BLUE_HAPPY(R.raw.blue_happy), BLUE_SCREAM(R.raw.blue_scream), BLUE_STALKING(R.raw.blue_stalking),
        INDO_ATTACK1(R.raw.indo_attack), INDO_ATTACK2(R.raw.indo_attack2), INDO_GROWL(R.raw.indo_growl), INDO_BARK(R.raw.indo_bark),
        INDO_HAPPY(R.raw.indo_happy), INDO_SCREAM(R.raw.indo_scream), INDO_STALKING(R.raw.indo_stalking),
        SCREAM(R.raw.scream), SPIT(R.raw.spit);

        @RawRes private final int soundResource1;
        @RawRes private final int soundResource2;
        /**
         * Passes the same id twice, so both getSoundResource forms return it.
         */
        SoundAction(@RawRes int sound) {this(sound, sound);}
        SoundAction(@RawRes int sound1, @RawRes int sound2) {
            soundResource1 = sound1;
            soundResource2 = sound2;
        }
        public @RawRes int getSoundResource() {return soundResource1;}
        /**
         * Returns the second resource only for INDO; BLUE and any other character get the first.
         * For example, ATTACK1 with INDO gives indo_attack, and with BLUE gives blue_attack. A
         * null character throws from the switch.
         */
        public @RawRes int getSoundResource(RobotCharacter character) {
            switch (character) {
                case BLUE: return soundResource1;
                case INDO: return soundResource2;
                default: return soundResource1;
            }
        }
    }

    /**
     * States passed to ActionSchedulerListener as an action moves through its run.
     */
    enum ActionStatus {
        None, Started, Completed
    }

    /**
     * Receives every status change along with the scheduler, so the listener can call back into
     * it.
     */
    interface ActionSchedulerListener {
        void actionStatusChanged(Action action, ActionStatus status, ActionScheduler scheduler);
    }

    /**
     * Sets how often queued actions are checked for being due.
     */
    void setTickInterval(int interval);
    void reset();
    void performAction(Action action, Action.ActionComplete actionComplete);
    /**
     * The Date form schedules for an absolute time, and the long form schedules after a delay.
     */
    void scheduleAction(Action action, Action.ActionComplete actionComplete, Date when, ActionPriority priority);
    void scheduleAction(Action action, Action.ActionComplete actionComplete, long delay, ActionPriority priority);
    /**
     * Runs an arbitrary task after a delay and returns its Future so the caller can cancel it.
     */
    Future scheduleGenericTask(Runnable runnable, long delayMilliseconds);
    void cancelAction(Action action);

    /**
     * Tell listeners that an action has started or finished.
     */
    void informActionPerforming(Action action);
    void informActionCompleted(Action action);

    void addListener(ActionSchedulerListener listener);
    void removeListener(ActionSchedulerListener listener);

    /**
     * The forms without an action only move the motors. The forms taking an action also record it
     * as the motor owner and report completion through actionComplete.
     */
    void driveRobot(float powerLevel, int rotation);
    void driveRobot(MotorCoordinates motorCoordinates);
    void driveRobot(MotorCoordinates motorCoordinates, Action action, Action.ActionComplete actionComplete);
    void driveRobot(float powerLevel, int rotation, Action action, Action.ActionComplete actionComplete);
    void setLED(LEDColor ledColor, Action action, Action.ActionComplete actionComplete);

    void sendInfrared(Infrared infrared);

    void playSound(SoundAction soundAction);

    /**
     * Converts a joystick position and throttle to motor values without driving the robot.
     */
    MotorCoordinates getMotorCoordinates(JoystickCoordinates joystickCoordinates, float throttle);

    RobotManager getRobotManager();
}
