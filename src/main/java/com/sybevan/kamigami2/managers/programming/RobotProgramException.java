package com.sybevan.kamigami2.managers.programming;

/**
 * A robot program that cannot be loaded or run: bad JSON, an unknown class, a property that cannot
 * be set, a duplicate id or a reference to an id that does not exist.
 */
public class RobotProgramException extends Exception {

    public RobotProgramException(String message) {
        super(message);
    }
}
