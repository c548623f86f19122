package com.sybevan.kamigami2.managers.game.signaler;

/**
 * Base of the signalers that pass on what the robot's interfaces report (infrared, IMU).
 */
public abstract class InterfaceSignaler<T> extends DefaultSignaler<T> {

    public InterfaceSignaler() {
        super();
    }
}
