/*
 * Fires when the signalled infrared value equals one BleInfrared comparison value, created with -1
 * fields and then edited in place.
 */
package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.robot.models.BleInfrared;

/**
 * Infrared Action Trigger is an ActionTrigger that monitors infrared commands.
 */
public class InfraredActionTrigger extends ActionTrigger<BleInfrared> {
    BleInfrared infrared;

    public InfraredActionTrigger(){
        infrared = new BleInfrared((byte) -1, -1, -1);
        setValue(infrared);
    }

    /**
     * The same object is already in the value list, so the change applies without re-adding it.
     */
    public void setCmd(Integer cmd){
        infrared.setCommand(cmd);
    }

    public void setDirection(Integer direction){
        infrared.setDirection(direction);
    }

}
