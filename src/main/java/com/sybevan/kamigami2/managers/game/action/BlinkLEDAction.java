/*
 * Builds a group that shows off, the chosen color, off, the chosen color, each lasting 50. The
 * same two LED actions appear twice in the list.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;

import java.util.Arrays;

/**
 * Blinks the set LED color twice, switching the LED off in between
 */
public class BlinkLEDAction extends ActionGroup {

    private DefaultLEDAction _primaryAction, _secondaryAction;

    private LEDColor color;

    public BlinkLEDAction() {
        init();
    }

    @Override
    protected void init() {
        _secondaryAction = new DefaultLEDAction(new BleLEDColor((byte) 0, (byte) 0, (byte) 0));
        _secondaryAction.setDuration(50L);
        // color is still null when the constructor runs this, so the color takes effect only
        // through setColor, which updates this action in place.
        _primaryAction = new DefaultLEDAction(color);
        _primaryAction.setDuration(50L);
        setActions(Arrays.asList((Action) _secondaryAction, _primaryAction, _secondaryAction, _primaryAction));
    }

    public void setColor(LEDColor color) {
        this.color = color;
        _primaryAction.setColor(color);
    }
}
