package com.sybevan.kamigami2.managers.game.trigger;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.action.ActionGroup;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;

import java.util.ArrayList;

/**
 * ButtonActionTrigger is an ActionTrigger that monitors button presses.
 */
public class ButtonActionTrigger extends ActionTrigger<Integer> {
    private String buttonLabel;

    @DrawableRes
    private int buttonIcon;
    private int button;

    /**
     * Construct button action trigger
     */
    public ButtonActionTrigger(){
        // Enabled with Equal comparison but no value, so it never matches until setValue is
        // called.
        init();
    }
    
    /**
     * Constructs trigger that monitors button presses with an empty action group
     */
    public ButtonActionTrigger(String buttonLabel, @DrawableRes int buttonIcon, int buttonIndex, @NonNull ActionScheduler actionScheduler) {
        // An empty ActionGroup, so firing schedules an action that does nothing.
        this(buttonLabel, buttonIcon, buttonIndex, new ActionGroup(new ArrayList<Action>()), actionScheduler);
    }

    /**
     * Constructs a trigger that monitors button presses and performs an action
     * @param action The action to perform when triggered.
     */
    public ButtonActionTrigger(String buttonLabel, @DrawableRes int buttonIcon, int buttonIndex, @NonNull Action action, @NonNull ActionScheduler actionScheduler){
        super(action, actionScheduler);
        // Runs after super, which already enabled the trigger. This sets Equal, so it fires when
        // the signalled Integer equals buttonIndex.
        init();
        setValue(buttonIndex);
        // Replaces the action name set by super, e.g. label "A" gives "A button pushed".
        setName(buttonLabel + " button pushed");

        this.buttonLabel = buttonLabel;
        this.buttonIcon = buttonIcon;
        this.button = buttonIndex;
    }

    /**
     * Constructs a trigger that monitors button presses
     */
    public ButtonActionTrigger(int buttonIndex, @NonNull Action action, @NonNull ActionScheduler actionScheduler){
        // An empty label gives the name " button pushed" and icon 0.
        this("", 0, buttonIndex,  action, actionScheduler);
    }

    private void init() {
        setTriggerComparison(TriggerComparison.Equal);
        setEnabled(true);
    }

    public int getButton() {
        return button;
    }

    public int getButtonIcon() {
        return buttonIcon;
    }

}
