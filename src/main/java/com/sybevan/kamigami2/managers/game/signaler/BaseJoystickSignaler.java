/*
 * Turns joystick view input into boolean signals: receiveJoystickSignal stores the latest
 * coordinates and throttle and fires true, at most once per 40 ms unless the input comes to rest.
 * As a scope listener, "_joystick_" switches it on or off and "_throttle_" overrides the stored
 * throttle, after which JoystickStateChangedSignalerListener listeners are told the state changed.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.programming.VariableScope;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.numbers.FloatUtils;

import java.util.Date;
import java.util.List;

/**
 * Joystick signaler for fired signals from the Joystick views
 */

public class BaseJoystickSignaler extends DefaultSignaler implements JoystickSignaler, VariableScope.Listener {
    private String JOYSTICK_VARIABLE_NAME = "_joystick_";
    private String THROTTLE_VARIABLE_NAME = "_throttle_";

    private Double throttle = 0.0;
    private Date lastTime = new Date();
    private JoystickCoordinates coordinates;

    public BaseJoystickSignaler() {
        super();
        coordinates = new JoystickCoordinates();
        throttle = 0.0;
        this.setEnable(Boolean.TRUE);
    }

    @Override
    public void receiveJoystickSignal(JoystickCoordinates coordinates, int throttle){
        // Input equal to the stored angle, offset and throttle, as judged by FloatUtils.equal,
        // fires nothing and leaves the 40 ms window alone.
        if (FloatUtils.equal(coordinates.angle, this.coordinates.angle) && FloatUtils.equal(coordinates.offset, this.coordinates.offset) && FloatUtils.equal(throttle, this.throttle)) {
            return;
        }

        Date now = new Date();
        long diff = now.getTime() - lastTime.getTime();
        double minDelay = 40; // Min delay in ms
        // A zero product of offset and throttle skips both the enabled check and the delay, so a
        // stop always updates the stored state, though DefaultSignaler.triggerValue still reaches
        // listeners only while enabled; e.g. 30 ms after the last update, offset 0.5 with throttle
        // 80 is dropped but throttle 0 is accepted.
        if ((this.isEnabled() && diff > minDelay) || FloatUtils.isZero(coordinates.offset * throttle)) {
            this.coordinates = coordinates;
            this.throttle = (double)throttle;
            triggerValue(true);
            lastTime = new Date();
        }
    }

    // VariableScope.Listener implementation

    @Override
    public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {
        boolean bUpdateSignalers = false;

        if (variable.equals(JOYSTICK_VARIABLE_NAME) && (value instanceof Number)) {
            // Any nonzero number enables; a non-numeric value changes nothing and notifies no one.
            setEnable(((Number) value).doubleValue() != 0);
            bUpdateSignalers = true;
        }
        else if (variable.equals(THROTTLE_VARIABLE_NAME) && (value instanceof Number)) {
            // Replaces the throttle without firing a signal.
            throttle = ((Number) value).doubleValue();
            bUpdateSignalers = true;
        }

        if (bUpdateSignalers) {
            List<SignalerListener<Boolean>> listeners = this.getListeners();

            for (SignalerListener<Boolean> listener : listeners) {
                if (listener instanceof JoystickStateChangedSignalerListener) {
                    ((JoystickStateChangedSignalerListener)listener).joystickStateChanged(this);
                }
            }
        }
    }

    @Override
    public JoystickCoordinates getJoystickCoordinates() {
        return coordinates;
    }

    @Override
    public float getThrottle() {
        return throttle.floatValue();
    }
}
