/*
 * Runs one game. It extends TriggerStatusListener so that it can hear the Started and Completed
 * status of triggers. Its listeners hear about interface-state changes and about each program step
 * it starts and stops executing.
 */
package com.sybevan.kamigami2.managers.game.coordinators;

import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;

/**
 * Runs a game: starts and stops it, holds its signalers and triggers, and tells its listeners
 * about the game's state and the program steps it executes.
 */
public interface ExecutionCoordinator extends Trigger.TriggerStatusListener {

    /**
     * State of the game screen: running, paused with controls off or with the robot moving,
     * stopped, or stopped after success.
     */
    enum ExecutorInterfaceState {
        RESUMED, PAUSED_DISABLED, PAUSED_MOVING, STOPPED, STOPPED_SUCCESS
    }

    interface ExecutionCoordinatorListener {
        void executorInterfaceChanged(ExecutorInterfaceState state);

        void executorStartExecutingProgramEntity(ProgramEntity programEntity);

        void executorStopExecutingProgramEntity(ProgramEntity programEntity);
    }

    ExecutorInterfaceState getInterfaceState();

    /**
     * Sets the state directly, apart from start and stop.
     */
    void changeInterfaceState(ExecutorInterfaceState state);

    void addSignaler(Signaler signaler);

    void addTrigger(Trigger trigger);

    void addExecutionListener(ExecutionCoordinatorListener listener);

    void removeExecutionListener(ExecutionCoordinatorListener listener);

    boolean isStarted();

    void start();

    void stop();

    String getName();

    String getAuthor();

    String getSummary();

    void setSummary(String summary);

    int getCounter();

    double getDrivingDistance();

    double getDrivingTime();
}
