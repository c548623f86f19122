package com.sybevan.kamigami2.managers.game.signaler;

/**
 * A source of values (robot sensors, buttons, timers, variables) that hands each value on to its
 * listeners, usually triggers.
 */
public interface Signaler {

    interface SignalerListener<T> {
        void onSignalTriggered(Signaler signaler, T value);
    }

    /**
     * Recognition state of a detecting signaler. The order counts: triggers compare it with
     * numbers by ordinal, so NONE is 0 and RECOGNIZED is 1.
     */
    enum State {
        NONE, RECOGNIZED
    }

    void addListener(SignalerListener listener);

    void clearListeners();

    void triggerValue(Object valueTriggered);

    void setEnable(boolean enable);

    boolean isEnabled();

    void reset();
}
