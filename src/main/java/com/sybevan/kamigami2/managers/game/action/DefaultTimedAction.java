/*
 * Adds a start delay, a duration and an end delay around DefaultAction's perform, using the
 * scheduler's delayed callbacks. perform runs the ActionPerform at once or after the start delay.
 * It then schedules the completion notice after the duration and the caller's callback after
 * duration plus end delay. A duration of -1 instead waits for the subclass to call
 * _postCompleteAction, which perform swaps for a wrapper first.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

public class DefaultTimedAction extends DefaultAction implements TimedAction {

    private long duration = 0;

    private int startDelay, endDelay;

    /**
     * Subclasses hand this to the scheduler from their ActionPerform; for duration -1 it holds the
     * wrapper that perform installs for that run.
     */
    protected ActionComplete _postCompleteAction;

    @Override
    public void perform(final ActionScheduler actionScheduler, final ActionComplete postCompleteAction) {
        ActionComplete performComplete = new ActionComplete() {
            @Override
            public void onComplete(ActionScheduler actionScheduler, Action action) {
                ActionComplete actionComplete = new ActionComplete() {

                    @Override
                    public void onComplete(ActionScheduler actionScheduler, Action action) {
                        actionScheduler.informActionCompleted(action);
                    }
                };
                // The wrapper must be in place before onPerform below, since the motor actions
                // read _postCompleteAction inside it.
                if (getDuration() == -1L) {
                    final ActionComplete origPostCompleteAction = _postCompleteAction;
                    _postCompleteAction = new ActionComplete() {
                        @Override
                        public void onComplete(ActionScheduler scheduler, Action action) {
                            // The wrapper is taken out again, so the next perform wraps the
                            // callback from before this run and not this wrapper.
                            _postCompleteAction = origPostCompleteAction;
                            if (origPostCompleteAction != null) {
                                origPostCompleteAction.onComplete(scheduler, action);
                            }
                            actionComplete.onComplete(actionScheduler, action);

                            actionScheduler.scheduleAction(DefaultTimedAction.this, postCompleteAction, getEndDelay(), ActionScheduler.ActionPriority.LOW);
                        }
                    };
                }
                if (hasActionPerform()) {
                    getActionPerform().onPerform(actionScheduler, DefaultTimedAction.this);
                }
                if (getDuration() != -1L) {
                    // Example: startDelay 100, duration 500 and endDelay 200 run onPerform after
                    // 100, inform completion 500 later and call postCompleteAction 700 later.
                    actionScheduler.scheduleAction(DefaultTimedAction.this, actionComplete, getDuration(), ActionScheduler.ActionPriority.LOW);
                    if (postCompleteAction != null) {
                        actionScheduler.scheduleAction(DefaultTimedAction.this, postCompleteAction, getEndDelay() + getDuration(), ActionScheduler.ActionPriority.LOW);
                    }
                }
            }
        };
        // With no start delay, everything up to the scheduling runs inside this call.
        if (getStartDelay() > 0) {
            actionScheduler.scheduleAction(this, performComplete, getStartDelay(), ActionScheduler.ActionPriority.LOW);
        } else {
            performComplete.onComplete(actionScheduler, this);
        }
    }

    @Override
    public String toString() {
        return "TimedAction {" +
                getName() +
                ", duration:" + getDuration() +
                ", startDelay: " + getStartDelay() +
                ", endDelay: " + getEndDelay();
    }

    protected long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
    }

    public void setDuration(Double seconds) {
        // Seconds become whole milliseconds by truncation, without clamping: 1.5 gives 1500,
        // 0.0015 gives 1, and -0.001 gives -1. That is the wait-for-callback mode, which the long
        // setter cannot reach because it clamps at 0.
        duration = (long) (seconds * 1000);
    }

    @Override
    public void setStartDelay(int delay) {
        startDelay = Math.max(0, delay);
    }

    @Override
    public void setEndDelay(int delay) {
        endDelay = Math.max(0, delay);
    }

    public int getEndDelay() {
        return endDelay;
    }

    public int getStartDelay() {
        return startDelay;
    }
}
