/*
 * Callbacks that RobotSettingsActivity provides for toggling its trim and run buttons or reporting
 * a missing robot connection.
 */
package com.sybevan.kamigami2.views.robot;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface RobotSettingsView extends MvpView {

    void enableRobotControlButtons(boolean isEnabled);

    void showNotConnectedError();

}
