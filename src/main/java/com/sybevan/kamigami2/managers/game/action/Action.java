/*
 * A program step. perform runs it against a scheduler and reports the end through the given
 * ActionComplete; setActionPerform installs an ActionPerform that is handed the scheduler and the
 * action.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * A step a robot program performs through an {@link ActionScheduler}.
 */
public interface Action extends ProgramEntity {

    interface ActionComplete {
        void onComplete(ActionScheduler actionScheduler, Action action);
    }

    interface ActionPerform {
        void onPerform(ActionScheduler actionScheduler, Action action);
    }

    void perform(ActionScheduler actionScheduler, ActionComplete actionComplete);

    void setActionPerform(ActionPerform actionPerform);
}
