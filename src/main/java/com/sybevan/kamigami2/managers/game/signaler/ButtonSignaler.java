/*
 * Fires button presses to listeners, keeping at least 40 ms between delivered triggers while
 * enabled, and lets the "_buttons_" scope variable switch it on or off, telling
 * ButtonStateChangedSignalerListener listeners after each switch.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.programming.VariableScope;

import java.util.Date;
import java.util.List;

/**
 * Signaler meant to catch message coming from button views
 */

public class ButtonSignaler extends DefaultSignaler implements VariableScope.Listener {

    private String BUTTON_VARIABLE_NAME = "_buttons_";
    private Date lastTime = new Date();

    public interface ButtonStateChangedSignalerListener extends SignalerListener {
        void buttonStateChanged(ButtonSignaler signaler);
    }

    @Override
    public void triggerValue(Object valueTriggered) {
        // A trigger while disabled or within 40 ms of the last delivered one is dropped, and
        // lastTime moves only on delivery; e.g. presses at 0, 30 and 45 ms deliver the first and
        // the third.
        if (this.isEnabled()) {
            Date now = new Date();
            long diff = now.getTime() - lastTime.getTime();
            double minDelay = 40; // Min delay in ms
            if (diff > minDelay) {
                super.triggerValue(valueTriggered);
                lastTime = new Date();
            }
        }
    }

    // variableScope.Listener implementation

    @Override
    public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {
        boolean bUpdateSignalers = false;
        if (variable.equals(BUTTON_VARIABLE_NAME) && (value instanceof Number)) {
            // Any nonzero number enables; a non-numeric value is ignored and no listener is told.
            setEnable(((Number) value).doubleValue() != 0);

            bUpdateSignalers = true;
        }

        if (bUpdateSignalers) {
            List<SignalerListener<Object>> listeners = getListeners();

            for (SignalerListener<Object> listener : listeners) {
                if (listener instanceof ButtonStateChangedSignalerListener) {
                    ((ButtonStateChangedSignalerListener)listener).buttonStateChanged(this);
                }
            }
        }
    }
}
