/*
 * Passes every ambient light reading from the robot manager straight to listeners as a LUX value,
 * with no filtering beyond the enabled flag.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.LUX;

public class LuxSignaler extends DefaultSignaler<LUX> implements RobotManagerListeners.RobotLUXListener {
    public LuxSignaler() {
    }

    @Override
    public void luxChanged(RobotManager robotManager, LUX lux) {
        triggerValue(lux);
    }
}
