/*
 * Runs an Action through an ActionScheduler when the trigger fires: the perform callback set in
 * each constructor passes the action to the scheduler, held by weak reference, and does nothing if
 * either is missing. Completion is deferred. The base completion step is suppressed, and it is
 * replayed only when actionStatusChanged sees this same action instance reach Completed. The
 * exclusive flag is only stored here.
 */
package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

import java.lang.ref.WeakReference;

/**
 * Action Trigger is an action that a trigger will perform when its trigger conditions are met.
 */
public class ActionTrigger<T extends Comparable<T>> extends BaseTrigger<T> implements ActionScheduler.ActionSchedulerListener {
    protected boolean exclusive;
    protected WeakReference<ActionScheduler> actionSchedulerRef;
    protected Action action;

    /**
     * Leaves action and scheduler null, and the trigger starts disabled because the base no-arg
     * constructor sets nothing. The callback reads the action field when it fires, so values
     * assigned later are used.
     */
    public ActionTrigger(){
        this.setTriggerPerform(new TriggerPerform() {
            @Override
            public void onTrigger(Trigger trigger) {
                ActionScheduler actionScheduler = getActionScheduler();
                if (action != null && actionScheduler != null){
                    actionScheduler.performAction(action, null);
                }
            }
        });
    }
    /**
     * Constructs an action trigger with a set action
     * @param action Action that the trigger will perform when its trigger conditions are met.
     */
    public ActionTrigger(@NonNull final Action action, @NonNull ActionScheduler actionScheduler){
        super(action.getName(), action.getName(), 0);
        actionSchedulerRef = new WeakReference<>(actionScheduler);
        this.action = action;
        // This callback captures the constructor parameter, not the field, so it keeps performing
        // this action even if the field is reassigned later. actionStatusChanged still compares
        // against the field.
        this.setTriggerPerform(new TriggerPerform() {
            @Override
            public void onTrigger(Trigger trigger) {
                ActionScheduler actionScheduler = getActionScheduler();
                if (action != null && actionScheduler != null){
                    actionScheduler.performAction(action, null);
                }
            }
        });
    }


    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setActionScheduler(ActionScheduler actionScheduler){
        actionSchedulerRef = new WeakReference<>(actionScheduler);
    }

    protected ActionScheduler getActionScheduler(){
        ActionScheduler actionScheduler = null;
        if (actionSchedulerRef != null){
             actionScheduler = actionSchedulerRef.get();
        }
        return actionScheduler;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * Because of this override, triggeredBy sends no Completed status and no TriggerComplete
     * callback. Both come from actionStatusChanged once the action finishes.
     */
    @Override
    protected void triggeredCompleted() {
        // don't fire the trigger completed
    }

    @Override
    public void actionStatusChanged(Action action, ActionScheduler.ActionStatus actionStatus, ActionScheduler actionScheduler) {
        if (action == this.action){
            switch (actionStatus){
                case Completed: {
                    // trigger action has completed, the trigger is now completed
                    super.triggeredCompleted();
                    break;
                }
                default:
                    break;
            }
        }
    }

}
