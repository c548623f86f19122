/*
 * Timed LED action that, on each perform, sets the LED to the next of five fixed colors and wraps
 * back to the first after the last.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;

import java.util.Arrays;
import java.util.List;

public class CycleLEDAction extends DefaultLEDAction {

    private int _index;

    private List<BleLEDColor> _ledColors = Arrays.asList(new BleLEDColor((byte) 0xFF, (byte) 0x00, (byte) 0x00),
            new BleLEDColor((byte) 0xFF, (byte) 0x55, (byte) 0x00),
            new BleLEDColor((byte) 0x00, (byte) 0xFF, (byte) 0x00),
            new BleLEDColor((byte) 0x00, (byte) 0x00, (byte) 0xFF),
            new BleLEDColor((byte) 0xFF, (byte) 0xFF, (byte) 0xFF));

    private BleLEDColor getLEDColor() {
        return _ledColors.get(_index);
    }

    public CycleLEDAction() {
        init();
    }

    @Override
    protected void init() {
        // DefaultLEDAction's constructor already calls this override before _ledColors is
        // initialized. That is harmless because the list is read only when the action performs,
        // and this class's constructor then calls init again.
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                actionScheduler.setLED(getLEDColor(), CycleLEDAction.this, null);
                // The index runs from 0 to 4 and resets to 0 after the fifth color, so the cycle
                // repeats.
                _index++;
                if (_index >= _ledColors.size())
                    _index = 0;
            }
        });
    }
}
