package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * Runs its {@link ActionPerform}, if any, and completes at once.
 */
public class DefaultAction implements Action, Cloneable {

    private String name;

    private ActionPerform actionPerform;

    // <editor-fold desc="Name/Description">

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Action {" + getName() + "}";
    }

    @Override
    public String getName() {
        return name;
    }

    // </editor-fold>

    // <editor-fold desc="Action to Perform">

    /**
     * Set the {@link ActionPerform} for the default action to perform.
     */
    public void setActionPerform(ActionPerform actionToPerform) {
        actionPerform = actionToPerform;
    }

    /**
     * Get the {@link ActionPerform}
     *
     * @return The {@link ActionPerform}
     */
    public ActionPerform getActionPerform() {
        return actionPerform;
    }

    /**
     * Does {@link DefaultAction} have an {@link ActionPerform}
     *
     * @return True if it has an action specific to {@link DefaultAction}, false otherwise
     */
    public boolean hasActionPerform() {
        return actionPerform != null;
    }

    // </editor-fold>

    @Override
    public void perform(ActionScheduler actionScheduler, ActionComplete actionComplete) {
        // Order is performing notice, hook, caller callback, completed notice. Everything happens
        // synchronously within this call.
        actionScheduler.informActionPerforming(this);
        if (hasActionPerform()) {
            getActionPerform().onPerform(actionScheduler, this);
        }
        if (actionComplete != null) {
            actionComplete.onComplete(actionScheduler, this);
        }
        actionScheduler.informActionCompleted(this);
    }

    @Override
    public DefaultAction clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the clone would still hold the original's ActionPerform. That
        // anonymous hook refers to the original instance.
        DefaultAction action = (DefaultAction) super.clone();
        // init runs again so subclasses install a hook bound to the clone itself.
        action.init();
        return action;
    }

    /**
     * Initialize the default action
     */
    protected void init() {
    }
}
