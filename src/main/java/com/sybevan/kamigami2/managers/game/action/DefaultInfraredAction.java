/*
 * Sends one infrared command per perform, in a packet stamped with a running id, and completes at
 * once like DefaultAction.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.robot.models.BleInfrared;
import com.sybevan.kamigami2.managers.robot.models.Infrared;

public class DefaultInfraredAction extends DefaultAction {

    private Integer cmd;

    /**
     * Static, so every instance shares the counter: the first perform anywhere stamps id 1, the
     * next stamps 2, and so on.
     */
    private static int lastId = 0;

    public DefaultInfraredAction() {
    }

    public DefaultInfraredAction(int command) {
        this.cmd = command;
    }

    public String toString() {
        return "DefaultInfraredAction{" +
                "lastId=" + lastId +
                ", command=" + cmd +
                '}';
    }

    @Override
    public void perform(ActionScheduler actionScheduler, ActionComplete actionComplete) {
        actionScheduler.informActionPerforming(this);
        if (hasActionPerform()) {
            getActionPerform().onPerform(actionScheduler, this);
        }

        ++lastId;
        Infrared infrared = new BleInfrared(cmd, lastId);
        actionScheduler.sendInfrared(infrared);
        // Both sends use the same object, so the command goes out twice with one id.
        actionScheduler.sendInfrared(infrared);
        if (actionComplete != null) {
            actionComplete.onComplete(actionScheduler, this);
        }
        actionScheduler.informActionCompleted(this);
    }
}
