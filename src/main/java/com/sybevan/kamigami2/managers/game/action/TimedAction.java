package com.sybevan.kamigami2.managers.game.action;

/**
 * An action that lasts a while. Times are in milliseconds.
 */
public interface TimedAction extends Action {

    void setDuration(long duration);

    void setStartDelay(int delay);

    void setEndDelay(int delay);
}
