/*
 * Runs a list of actions one after another through the scheduler, then reports the group as
 * finished. perform starts schedule at index 0. Each step queues the group with no delay at low
 * priority; when that fires, it performs the action at that index and, from that action's
 * completion, recurses with the next index. Once the index passes the end, or the list is null, a
 * last queued callback runs the caller's completion, if any, and informs the scheduler that the
 * group completed.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

import java.util.Arrays;
import java.util.List;

public class ActionGroup extends DefaultTimedAction {

    /**
     * Kept here because DefaultAction's name field is private; setName and getName are overridden
     * to use this one.
     */
    private String name;

    private List<Action> actions;

    public ActionGroup() {
    }

    public ActionGroup(List<Action> actions) {
        this.actions = actions;
    }

    public ActionGroup(Action[] actions) {
        // Arrays.asList gives a fixed-size list backed by the array, so writes to the array show
        // through, and add or remove throws.
        this.actions = Arrays.asList(actions);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public int size() {
        return actions.size();
    }

    @Override
    public void perform(final ActionScheduler actionScheduler, final ActionComplete actionGroupComplete) {
        schedule(actionScheduler, 0, actionGroupComplete);
    }

    private void schedule(final ActionScheduler actionScheduler, final int start, final ActionComplete actionGroupComplete) {
        // Example with three actions: indexes 0, 1 and 2 each perform one action, and the call
        // with index 3 takes this branch and finishes the group.
        if (actions == null || start >= actions.size()) {
            actionScheduler.scheduleAction(this, new ActionComplete() {
                @Override
                public void onComplete(ActionScheduler actionScheduler, Action action) {
                    if (actionGroupComplete != null) {
                        actionGroupComplete.onComplete(actionScheduler, action);
                    }
                    actionScheduler.informActionCompleted(ActionGroup.this);
                }
            }, 0L, ActionScheduler.ActionPriority.LOW);
        } else {
            final Action actionNext = actions.get(start);
            actionScheduler.scheduleAction(this, new ActionComplete() {
                @Override
                public void onComplete(ActionScheduler actionScheduler, Action action) {
                    actionScheduler.performAction(actionNext, new ActionComplete() {
                        @Override
                        public void onComplete(ActionScheduler actionScheduler, Action action) {
                            schedule(actionScheduler, start + 1, actionGroupComplete);
                        }
                    });
                }
            }, 0L, ActionScheduler.ActionPriority.LOW);
        }
    }
}
