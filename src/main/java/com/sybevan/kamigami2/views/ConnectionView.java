package com.sybevan.kamigami2.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Connection panel contract: the presenter reports the robot's link and battery state, and asks the
 * view to drop the link once the app has left the foreground.
 */
public interface ConnectionView extends MvpView {

    enum ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    /**
     * NONE while no level is known or the robot is not connected; LOW under 30 %.
     */
    enum BatteryState {
        NONE, LOW, NORMAL
    }

    enum ErrorCode {
        NONE, UNEXPECTED_DISCONNECTION
    }

    void notifyConnectionStateChange(ConnectionState state, BatteryState batteryState, ErrorCode errorCode);

    /**
     * Disconnects the robot if this view's screen is still the app's top one.
     */
    void retireConnection();
}
