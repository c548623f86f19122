package com.velderel.bugstick;

/**
 * Stand-in for the bugstick joystick library, which no registry here serves: what a {@link Joystick} reports.
 */
public interface JoystickListener {
    /** The finger went down on the joystick. */
    void onDown();

    /**
     * The handle moved.
     *
     * @param degrees direction of the handle from the centre, counter-clockwise from the right (-180..180),
     *                so 90 is up and -90 is down
     * @param offset  distance of the handle from the centre, 0..1 of the joystick's radius
     */
    void onDrag(float degrees, float offset);

    /** The finger was lifted; the handle is back in the centre. */
    void onUp();
}
