package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.game.ProgramEntity;

import java.util.List;

/**
 * A condition on signalled values; when a value meets it, the trigger performs and reports its
 * status to its listeners.
 * @param <T> Type of the values the trigger compares
 */
public interface Trigger<T> extends ProgramEntity {

    enum TriggerStatus {
        Started, Completed
    }

    /**
     * How a signalled value is compared with the trigger's values.
     */
    enum TriggerComparison {
        None, Equal, GreaterThan, GreaterThanOrEqual, LessThan, LessThanOrEqual, WithinRange, WithinSet
    }

    interface TriggerStatusListener {
        void onTriggerStatusChanged(Trigger trigger, TriggerStatus triggerStatus);
    }

    interface TriggerPerform {
        void onTrigger(Trigger trigger);
    }

    interface TriggerComplete {
        void onComplete(Trigger trigger);
    }

    void setName(String name);

    String getName();

    void setObjects(List objects);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setTriggerPerform(TriggerPerform triggerPerform);

    void setTriggerComplete(TriggerComplete triggerComplete);

    void setTriggerComparison(TriggerComparison triggerComparison);

    TriggerComparison getTriggerComparison();

    /**
     * Takes "==", ">", ">=", "<", "<=" or "BETWEEN".
     */
    void setComparison(String comparison) throws IllegalArgumentException;

    void setValue(T value);

    Comparable getValue(int index);

    void setRangeValue(RangeValue range);

    void setValues(List<T> values);

    void addTriggerStatusListener(TriggerStatusListener listener);

    void removeTriggerStatusListener(TriggerStatusListener listener);
}
