package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * Counter Trigger is an action trigger that currently behaves like a plain ActionTrigger.
 */
public class CounterTrigger<T extends Comparable<T>> extends ActionTrigger<T> {

    /**
     * No action or scheduler and disabled; both must be supplied before it can fire.
     */
    public CounterTrigger(){
    }

    /**
     * Constructs an action trigger with a set action
     * @param action Action that the trigger will perform when its trigger conditions are met.
     */
    public CounterTrigger(@NonNull final Action action, @NonNull ActionScheduler actionScheduler){
        // Firing and completion come entirely from ActionTrigger.
        super(action, actionScheduler);
    }
}
