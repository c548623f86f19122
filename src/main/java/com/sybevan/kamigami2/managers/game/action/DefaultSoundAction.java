/*
 * Timed action that asks the scheduler to play one sound when performed.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

/**
 * Action to play a {@link ActionScheduler.SoundAction} through the scheduler.
 */
public class DefaultSoundAction extends DefaultTimedAction {

    /**
     * Stays null until the constructor or setResource sets it.
     */
    private ActionScheduler.SoundAction sound;

    public DefaultSoundAction() {
        init();
    }

    public DefaultSoundAction(ActionScheduler.SoundAction sound) {
        init();
        this.sound = sound;
    }

    public ActionScheduler.SoundAction getSound() {
        return sound;
    }

    public void setResource(String soundResource) {
        this.sound = ActionScheduler.SoundAction.valueOf(soundResource);
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // sound is read when the action performs, so a setResource call after construction
                // still takes effect.
                actionScheduler.playSound(sound);
            }
        });
    }
}
