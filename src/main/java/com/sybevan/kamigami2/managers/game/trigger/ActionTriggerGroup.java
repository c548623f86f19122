package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sybevan.kamigami2.managers.game.action.DefaultAction;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A group of ActionTriggers.
 */
public class ActionTriggerGroup extends ActionTrigger implements Trigger.TriggerStatusListener {
    private static final String TAG = "ActionTriggerGroup";
    /**
     * Insertion order defines the indexes used by get and indexOf.
     */
    private List<Trigger> triggers;

    /**
     * No action or scheduler, and the group stays disabled because the no-arg base constructor
     * does not enable it.
     */
    public ActionTriggerGroup() {
        triggers = new ArrayList<>();
    }

    public ActionTriggerGroup(@NonNull ActionScheduler actionScheduler) {
        super(new DefaultAction(), actionScheduler);
        triggers = new ArrayList<>();
    }

    /**
     * Add a trigger to the action group.
     */
    public void addTrigger(Trigger trigger){
        triggers.add(trigger);
        // The group listens to each child; clearTriggers unregisters it. Adding the same trigger
        // twice lists it twice and registers the group twice.
        trigger.addTriggerStatusListener(this);
    }

    /**
     * Remove all the trigger in the action trigger group
     */
    public void clearTriggers(){
        // Removing through the iterator lets the list be emptied during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Trigger> iterator = triggers.iterator(); iterator.hasNext(); ) {
            Trigger trigger = iterator.next();
            trigger.removeTriggerStatusListener(this);
            iterator.remove();
        }
    }

    /**
     * Get the trigger at the specified index, or null if the index is out of range.
     */
    @Nullable
    public Trigger get(int index){
        // A negative or too-large index is logged and returns null instead of throwing.
        Trigger trigger = null;
        try {
            trigger = triggers.get(index);
        } catch (IndexOutOfBoundsException ex){
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Tried accessing trigger outside index range");
        }
        return trigger;
    }

    /**
     * Get the number of triggers in the action trigger group.
     */
    public int triggerCount(){
        return triggers.size();
    }

    /**
     * Get the index of a triggers in the action trigger group.
     * @throws IndexOutOfBoundsException Throws exception when the trigger is not found in the action trigger group
     */
    public int indexOf(Trigger trigger) throws IndexOutOfBoundsException {
        // Matches by identity, not equals; the first occurrence wins.
        for(int i = 0; i < triggers.size(); i++){
            if(trigger == triggers.get(i)){
                return i;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getName() {
        // Child names are joined with single spaces, e.g. children "A" and "B" give "A B".
        StringBuilder b = new StringBuilder("");

        for(int i = 0; i < triggerCount(); i++) {
            Trigger t = get(i);
            if (t != null) {
                b.append(t.getName());

                // space between names
                if(i != triggerCount()-1){
                    b.append(" ");
                }
            }
        }

        return b.toString();
    }

    @Override
    public void onTriggerStatusChanged(Trigger trigger, TriggerStatus triggerStatus) {
        // check trigger status
        final ActionTrigger actionTrigger = (ActionTrigger) trigger;
        // The cast above runs before the null and membership check, so every trigger reporting to
        // this group must be an ActionTrigger.
        LoggerProvider.getInstance().logDebugging(TAG, String.format(Locale.US,"actionTrigger: %s %s", actionTrigger.getName(), actionTrigger.action != null ? actionTrigger.action.getName() : ""));
        if (trigger != null && triggers.contains(trigger)){
            switch (triggerStatus){
                case Started:
                    // An exclusive child starting disables every exclusive child, itself included.
                    // Non-exclusive children keep running. A DelayedActionTrigger also cancels its
                    // pending check when disabled.
                    if (actionTrigger.isExclusive()){
                        LoggerProvider.getInstance().logDebugging(TAG, "action trigger is exclusive, disabling triggers "+ this);

                        // action trigger is exclusive, disable the other triggers
                        for (Trigger t: triggers){
                            // disable all the exclusive triggers
                            if (t instanceof ActionTrigger){
                                ActionTrigger at = (ActionTrigger) t;

                                if (at.isExclusive()){
                                    t.setEnabled(false);
                                }
                            }
                        }
                    }
                    break;
                case Completed:
                    LoggerProvider.getInstance().logDebugging(TAG, "action trigger group completed, enabling triggers "+ this);

                    // Completed arrives only when the scheduler reports the action done, because
                    // ActionTrigger suppresses the immediate completion. Only then are the
                    // exclusive children re-enabled.
                    if (actionTrigger.isExclusive()){
                        // action trigger is exclusive, enable other triggers
                        for (Trigger t: triggers){
                            // enable all the exclusive triggers
                            if (t instanceof ActionTrigger){
                                ActionTrigger at = (ActionTrigger) t;

                                if (at.isExclusive()){
                                    t.setEnabled(true);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
