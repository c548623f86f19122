/*
 * Blinks whatever color the robot manager reports as current, reading it afresh on each perform
 * before the blink group runs.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * Blinks the current set LED color
 */
public class LEDBlinkExistingColorAction extends BlinkLEDAction {

    @Override
    public void perform(ActionScheduler actionScheduler, ActionComplete actionGroupComplete) {
        setColor(actionScheduler.getRobotManager().getCurrentLEDColor());
        super.perform(actionScheduler, actionGroupComplete);
    }

}
