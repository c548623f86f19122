/*
 * Adds the drive game's screen feeds to a coordinator. Updates to counters, timer and distance
 * enter through the update methods, and listeners of the extended type also hear joystick, button
 * and trigger changes.
 */
package com.sybevan.kamigami2.managers.game.coordinators;

import com.sybevan.kamigami2.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;

/**
 * A coordinator with the drive game's extras: counters, timer, distance, joystick and buttons.
 */
public interface ExtendedExecutionCoordinator extends ExecutionCoordinator {

    enum Counter {
        SCORE, SHIELD
    }

    interface ExtendedExecutionCoordinatorListener extends ExecutionCoordinatorListener {
        void executorUpdatedCounter(Counter counter, int count);

        void executorUpdatedTimer(int time);

        void executorUpdatedDistance(float distance);

        void executorJoystickChanged(boolean bEnabled, float throttle);

        /**
         * An index of -1 stands for all the buttons.
         */
        void executorButtonChanged(int index, boolean bEnabled);

        void executorStartExecutingTrigger(Trigger trigger);

        void executorStopExecutingTrigger(Trigger trigger);
    }

    /**
     * Takes a variable name, while listeners receive a Counter value in executorUpdatedCounter.
     */
    void updateCounter(String variable, int newCounter);

    void updateTimer(int newTimer);

    void updateDistance(float newDistance);

    /**
     * The button signaler is added here and read back through getButtonSignaler.
     */
    void addButtonSignaler(Signaler signaler);

    Signaler getButtonSignaler();

    JoystickSignaler getJoystickSignaler();
}
