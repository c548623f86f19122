package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.programming.VariableScope;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;

/**
 * Signals the on-screen joystick. It follows the program's joystick variables, so a program can
 * switch the joystick off or change its throttle.
 */
public interface JoystickSignaler extends Signaler, VariableScope.Listener {

    /**
     * Listeners implementing this are told when the joystick is enabled, disabled or throttled.
     */
    interface JoystickStateChangedSignalerListener extends Signaler.SignalerListener {
        void joystickStateChanged(JoystickSignaler signaler);
    }

    void receiveJoystickSignal(JoystickCoordinates coordinates, int throttle);

    JoystickCoordinates getJoystickCoordinates();

    float getThrottle();
}
