package com.sybevan.kamigami2.utils.joystick;

/**
 * Position of the joystick: its angle in degrees and its offset from the center.
 */
public class JoystickCoordinates {

    public float angle;
    public float offset;
}
