package com.sybevan.kamigami2.managers.game;

import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;

/**
 * A game driven from the screen: the move buttons and the joystick.
 */
public interface ExtendedGameManager extends GameManager {

    void fireButtonAtIndex(int index);

    void fireJoystick(JoystickCoordinates coordinates, int throttle);
}
