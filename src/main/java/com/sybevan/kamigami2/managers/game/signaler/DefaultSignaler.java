/*
 * Base signaler holding a listener list and an enabled flag; triggerValue hands a value to every
 * non-null listener only while enabled, and reset does nothing here.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import java.util.ArrayList;
import java.util.List;

public class DefaultSignaler<T> implements Signaler {
    private List<SignalerListener<T>> listeners = new ArrayList<>();
    private boolean enabled = true;
    private String name;

    public DefaultSignaler() {}

    @Override
    public void addListener(SignalerListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live list, so callers that add or remove entries change who is notified.
     */
    public List<SignalerListener<T>> getListeners() {
        return listeners;
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void triggerValue(Object valueTriggered) {
        if (enabled) {
            T value = (T)valueTriggered;
            // Iterates over a copy so listeners that add or clear listeners during a callback do
            // not break the loop.
            List<SignalerListener<T>> listeners = new ArrayList<>(this.listeners);
            for (SignalerListener<T> listener : listeners)
                if (listener != null) listener.onSignalTriggered(this, value);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setEnable(Boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void reset() {

    }
}
