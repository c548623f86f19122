package com.sybevan.kamigami2.managers.programming;

/**
 * A property value wrapped for a program object model, which stores the value it holds.
 */
public class RobotProgramGenericValue {

    private final Object value;

    public RobotProgramGenericValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
