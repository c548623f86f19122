package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * A DelayedActionTrigger allows setting a delay in the triggering of an initial action.
 *
 */
public class DelayedActionTrigger<T extends Comparable<T>> extends ActionTrigger<T> implements ActionScheduler.ActionSchedulerListener {
    private static final String TAG = DelayedActionTrigger.class.getSimpleName();

    /**
     * Delays in milliseconds. A zero start delay schedules the check immediately; a zero repeat
     * fires once per pending check.
     */
    private long delayStartMs = 0;
    private long delayRepeatMs = 0;
    private boolean isConditionStillMet = false;
    private Signaler latestSignaler = null;
    private Future scheduledTask = null;

    public void setDelayStart(Double delayStartSeconds) {
        if (delayStartSeconds != null) {
            // Rounded to whole milliseconds, e.g. 1.5 s gives 1500 and 0.0004 s gives 0. Null
            // keeps the previous value.
            this.delayStartMs = Math.round(delayStartSeconds * 1000);
        }
    }

    public void setDelayRepeat(Double delayRepeatSeconds) {
        if (delayRepeatSeconds != null) {
            this.delayRepeatMs = Math.round(delayRepeatSeconds * 1000);
        }
    }

    // Fire trigger if the value continues to meet criteria by delay timeout
    public void fireIfReady() {
        // Cleared first because this task has run. Otherwise startTimedCheck would see it as
        // pending and never schedule again.
        scheduledTask = null;
        // Re-checked at expiry: a non-matching signal in between clears the flag.
        if (isConditionStillMet && isEnabled()) {
            // Fires with the signaler of the most recent matching signal.
            super.triggeredBy(latestSignaler);
            // Keeps firing while the condition stays met, e.g. start 1 s and repeat 0.5 s fire at
            // 1, 1.5, 2 s and so on.
            // A check that a signal scheduled meanwhile is kept, and no second one is added.
            if (delayRepeatMs > 0) {
                synchronized (this) {
                    if (scheduledTask == null) {
                        scheduledTask = scheduleDelayedCheck(delayRepeatMs);
                    }
                }
            }
        }
    }

    // Start timed check when enabled, cancel it when disabled
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling schedules a check only if the last signal met the condition; otherwise the
        // next matching signal starts the full delay.
        if (enabled) {
            if (isConditionStillMet) {
                startTimedCheck();
            }
        } else {
            cancelTimedCheck();
        }
    }

    // Begin timed sequence if condition is met, and store signaler for future dispatch
    @Override
    public void onSignalTriggered(Signaler signal, Object value) {
        T triggerValue = (T) value;
        // Each signal overwrites the flag; a non-matching one cancels any pending check.
        isConditionStillMet = isTriggerConditionMet(triggerValue);
        if (isConditionStillMet) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, String.format(Locale.US, "Firing timed check for %s", getName()));
            latestSignaler = signal;
            // Has no effect while a check is pending, so the delay counts from the first matching
            // signal, not the latest.
            startTimedCheck();
        } else {
            cancelTimedCheck();
        }
    }

    // Get rid of any pending tasks when we are removing listeners
    @Override
    public void removeTriggerStatusListener(TriggerStatusListener listener) {
        super.removeTriggerStatusListener(listener);
        // A pending check is cancelled, e.g. when a group clears its triggers.
        cancelTimedCheck();
    }

    /*******
     *  Internal methods for handling timer sequence
     *******/

    private Future scheduleDelayedCheck(long delayMillis) {
        Future scheduledCheck = null;
        ActionScheduler actionScheduler = getActionScheduler();
        if (actionScheduler != null){
            // With no scheduler nothing is scheduled and null is returned, so the next start
            // attempt tries again.
            scheduledCheck = actionScheduler.scheduleGenericTask(new ValueCheckRunnable(this), delayMillis);
        }
        return scheduledCheck;
    }

    private void startTimedCheck() {
        // Start a timed check if one isn't already running
        LoggerProvider.getInstance().logNiceToKnow(TAG, String.format(Locale.US, "Starting timed check for %s", getName()));
        if (scheduledTask == null) {
            // Checked again under the lock so concurrent callers schedule at most one task.
            synchronized (this) {
                if (scheduledTask == null) {
                    scheduledTask = scheduleDelayedCheck(delayStartMs);
                }
            }
        }
    }

    private void cancelTimedCheck() {
        // Cancel any timed checks that are in progress
        LoggerProvider.getInstance().logNiceToKnow(TAG, String.format(Locale.US, "Canceling timed check for %s", getName()));
        if (scheduledTask != null) {
            synchronized (this) {
                if (scheduledTask != null) {
                    // Passing true may interrupt a check that is already running.
                    scheduledTask.cancel(true);
                    scheduledTask = null;
                }
            }
        }
    }

    // Runnable class checks value still meets trigger conditions by the time
    // the timeout is reached.
    private static class ValueCheckRunnable implements Runnable {
        WeakReference<DelayedActionTrigger> wrTrigger;

        ValueCheckRunnable(DelayedActionTrigger daTrigger) {
            super();
            // Weak so a pending task does not keep the trigger alive; if it is collected, run does
            // nothing.
            this.wrTrigger = new WeakReference<DelayedActionTrigger>(daTrigger);
        }

        @Override
        public void run() {
            DelayedActionTrigger trigger = wrTrigger.get();
            if (trigger != null) {
                trigger.fireIfReady();
            }
        }
    }
}
