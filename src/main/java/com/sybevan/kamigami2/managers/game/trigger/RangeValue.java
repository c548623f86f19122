package com.sybevan.kamigami2.managers.game.trigger;

/**
 * Class to set of values set between a start and end range (inclusive). This range
 * requires the first number to be <= second number.
 * This value is used by the BaseTrigger when using the TriggerComparison.WithinRange.
 * @param <T> type of the value used in the range
 */
public class RangeValue<T extends Number> {
    /**
     * Stored as Double so any Number type compares the same way.
     */
    private final Double start;
    private final Double end;

    /**
     * Creates a new range value by setting
     * @param values array of two values representing the start and end of the range allowing the first number to be <= second number.
     */
    public RangeValue(T[] values){
        if (values == null || values.length != 2){
            throw new IllegalArgumentException("RangeValue requires array of exactly 2 values.");
        }

        // A null element throws NullPointerException.
        start = values[0].doubleValue();
        end = values[1].doubleValue();

        // Equal bounds are allowed, e.g. [3, 3] matches only 3.0.
        if (start.compareTo(end) > 0){
            throw new IllegalArgumentException("RangeValue expects first number to be <= second number.");
        }
    }

    /**
     * Checks if the compare value is within the range values
     * @param compareValue value to check if within the range provided by the constructor
     * @return will return true if the compare value is within the range provided by the contructor
     */
    public boolean withinRange(T compareValue){
        boolean within = false;

        if (compareValue != null) {
            double compareDouble = compareValue.doubleValue();
            // Inclusive at both ends, e.g. [1, 5] matches 1, 2.5 and 5 but not 5.01. Null never
            // matches.
            if(start.compareTo(compareDouble) <= 0 && end.compareTo(compareDouble) >= 0){
                within = true;
            }
        }

        return within;
    }
}
