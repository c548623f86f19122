package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.DrawableRes;

import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base trigger implements the Trigger interface and the SignalerListener interface.  BaseTrigger implements the isTriggerConditionMet
 * method to determine if the trigger conditions are met.
 * @param <T> Type of the data that the trigger is compared to
 */
public abstract class BaseTrigger<T extends Comparable<T>> implements Trigger<T>, Signaler.SignalerListener {

    private static final String TAG = BaseTrigger.class.getSimpleName();

    /**
     * False unless the named constructor or setEnabled sets it; a disabled trigger never meets its
     * condition.
     */
    private boolean enabled;

    @DrawableRes
    private int imageResource;

    private String name;

    private String actionSummary;

    private RangeValue rangeValue;
    /**
     * Comparison operands. Equal and the ordering comparisons need exactly one element; WithinSet
     * uses the whole list.
     */
    private List<T> values;

    private TriggerComparison triggerComparison;

    private List<TriggerStatusListener> listeners;

    private TriggerPerform triggerPerform;
    private TriggerComplete triggerComplete;

    private List<Signaler> signalers;

    /**
     * Trigger that doesn't set any member instance variables.
     */
    public BaseTrigger(){
        init();
    }

    /**
     * Trigger constructor setting trigger name and result.
     * @param name Trigger name to be set
     * @param actionSummary Result summary of what happens when the trigger conditions are met
     */
    public BaseTrigger(String name, String actionSummary, @DrawableRes int imageResource){
        init();

        enabled = true;
        this.name = name;
        this.imageResource = imageResource;
        this.actionSummary = actionSummary;
    }

    private void init(){
        values = new ArrayList<>();

        triggerComparison = TriggerComparison.None;

        listeners = new ArrayList<>();

        signalers = new ArrayList<>();
    }

    // compares two numbers, v1 and v2 will be converted into a double for comparison.
    // a negative number is returned if v1 is less then v2
    // a positive number is returned if v1 is greater then v2
    // a zero is returned if v1 is equal to v2
    protected double compare(Comparable v1, Comparable v2){
        double compare = 0;
        // Only the sign is used by callers. Numbers compare as doubles, e.g. 2 vs 3.5 gives -1.5.
        // An enum compares by ordinal, so ordinal 2 vs 1.5 gives 0.5.
        if (v1 instanceof Number && v2 instanceof Number){
            // cast to number for comparison
            Number n1 = (Number) v1;
            Number n2 = (Number) v2;

            compare = n1.doubleValue() - n2.doubleValue();
        } else if(v1 instanceof Enum && v2 instanceof Number){
            Enum e1 = (Enum) v1;
            Number n2 = (Number) v2;

            compare = e1.ordinal() - n2.doubleValue();
        } else if(v1 instanceof Number && v2 instanceof Enum) {
            Enum e2 = (Enum) v2;
            Number n1 = (Number) v1;

            compare = n1.doubleValue() - e2.ordinal();
        } else if(v1 == null || v2 == null){
            if(v1 == v2){
                // both null so will be equal
                compare = 0;
            } else {
                // cannot compare
                throw new UnsupportedOperationException("cannot compare values " + v1 + "," + v2);
            }
        } else {
            // Natural ordering for anything else. A Number against a non-enum non-Number, e.g.
            // Integer vs String, throws ClassCastException here.
            compare = v1.compareTo(v2);
        }

        return compare;
    }

    /**
     * Activates the trigger
     */
    public void triggeredBy(Signaler signaler) {
        // add the signaler to the list if it hasn't yet been added
        if (!signalers.contains(signaler)){
            // Marks this signaler as in progress: a re-entrant signal from it while the action
            // runs is ignored. Afterwards it is removed, so later signals fire again.
            signalers.add(signaler);

            triggerStarted();

            // perform the trigger action
            if (triggerPerform != null){
                triggerPerform.onTrigger(this);
            }

            // Subclasses may override this to defer or suppress the Completed notification.
            triggeredCompleted();

            signalers.remove(signaler);
        }
    }

    protected void triggerStarted(){
        for (TriggerStatusListener listener: listeners){
            if (listener != null) {
                listener.onTriggerStatusChanged(this, TriggerStatus.Started);
            }
        }
    }

    protected void triggeredCompleted(){
        for (TriggerStatusListener listener: listeners){
            if (listener != null) {
                listener.onTriggerStatusChanged(this, TriggerStatus.Completed);
            }
        }

        if (triggerComplete != null){
            triggerComplete.onComplete(this);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setObjects(List objects) {
        // Replaces the list reference, unchecked and without copying, unlike setValues, which
        // copies into the existing list.
        this.values = objects;
    }

    /**
     * Checks if the passed value matches the trigger comparison criteria
     */
    public boolean isTriggerConditionMet(T val){
        boolean condition = false;

        // Null values never match, and neither do values while the trigger is disabled.
        if (isEnabled() && val != null){
            switch (triggerComparison){
                case Equal: {
                    // check if the val equals the stored trigger value
                    // val == values[0]
                    if (values.size() == 1 && compare(values.get(0), val) == 0) {
                        condition = true;
                    }
                    break;
                }
                case GreaterThan: {
                    // val > values[0]
                    if (values.size() == 1 && compare(values.get(0), val) < 0) {
                        condition = true;
                    }
                    break;
                }
                case GreaterThanOrEqual: {
                    // val >= values[0]
                    if (values.size() == 1 && compare(values.get(0), val) <= 0) {
                        condition = true;
                    }
                    break;
                }
                case LessThanOrEqual: {
                    // val <= values[0]
                    if (values.size() == 1 && compare(values.get(0), val) >= 0) {
                        condition = true;
                    }
                    break;
                }
                case LessThan: {
                    // val < values[0]
                    if (values.size() == 1 && compare(values.get(0), val) > 0) {
                        condition = true;
                    }
                    break;
                }
                case WithinRange: {
                    // Ignores values and needs a RangeValue. A non-Number val throws
                    // ClassCastException.
                    if (rangeValue != null && rangeValue.withinRange((Number) val)) {
                        condition = true;
                    }
                    break;
                }
                case WithinSet: {
                    // Uses equals rather than compare, so Integer 1 does not match a stored Double
                    // 1.0.
                    if (values.contains(val)) {
                        condition = true;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        return condition;
    }

    @Override
    public void onSignalTriggered(Signaler signal, Object val) {
        // convert type to generic and compare, val is generically typed T
        final T valt = (T) val;
        boolean condition = isTriggerConditionMet(valt);
        if (condition) {
            triggeredBy(signal);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setTriggerPerform(TriggerPerform triggerPerform) {
        this.triggerPerform = triggerPerform;
    }

    @Override
    public void setTriggerComplete(TriggerComplete triggerComplete) {
        this.triggerComplete = triggerComplete;
    }

    @Override
    public void setTriggerComparison(TriggerComparison triggerComparison) {
        this.triggerComparison = triggerComparison;
    }

    @Override
    public TriggerComparison getTriggerComparison() {
        return triggerComparison;
    }

    @Override
    public void setComparison(String comparison) throws IllegalArgumentException {
        // No string maps to WithinSet; "BETWEEN" matches in any case. A null string throws
        // NullPointerException.
        if (comparison.equals("==")) {
            setTriggerComparison(TriggerComparison.Equal);
        } else if (comparison.equals(">=")) {
            setTriggerComparison(TriggerComparison.GreaterThanOrEqual);
        } else if (comparison.equals("<=")) {
            setTriggerComparison(TriggerComparison.LessThanOrEqual);
        } else if (comparison.equals(">")) {
            setTriggerComparison(TriggerComparison.GreaterThan);
        } else if (comparison.equals("<")) {
            setTriggerComparison(TriggerComparison.LessThan);
        } else if (comparison.equalsIgnoreCase("BETWEEN")) {
            setTriggerComparison(TriggerComparison.WithinRange);
        } else {
            throw new IllegalArgumentException("unknown comparison %s"+comparison);
        }
    }

    @Override
    public void setValue(T value) {
        // Appends rather than replaces. Two calls leave two values, and the single-value
        // comparisons then never match.
        values.add(value);
    }

    @Override
    public Comparable getValue(int index) {
        return values.get(index);
    }

    @Override
    public void setRangeValue(RangeValue range) {
        this.rangeValue = range;
    }

    @Override
    public void setValues(List<T> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    @Override
    public void addTriggerStatusListener(TriggerStatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTriggerStatusListener(TriggerStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public ProgramEntity clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
