/*
 * Timed action that sets the robot's LED to its color when performed; the timing and completion
 * come from DefaultTimedAction.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;

public class DefaultLEDAction extends DefaultTimedAction {

    private LEDColor ledColor;

    public DefaultLEDAction() {
        init();
    }

    public DefaultLEDAction(LEDColor ledColor) {
        init();
        this.ledColor = ledColor;
        setDuration(0L);
    }

    public void setColor(LEDColor color) {
        ledColor = color;
    }

    public LEDColor getColor() {
        return ledColor;
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // ledColor is read here at perform time rather than captured at init, so a later
                // setColor still takes effect, as BlinkLEDAction needs.
                actionScheduler.setLED(ledColor, DefaultLEDAction.this, null);
            }
        });
    }

    public String toString() {
        return "DefaultLEDAction{" +
                "ledColor=" + ledColor +
                '}';
    }
}
