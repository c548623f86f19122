/*
 * Lists the calls a presenter can make on the robot details screen. They cover firmware upload
 * progress and outcome, editing orientation, image and details, build instructions, connection
 * loss and reconnection, trim, achievements and unknown robots.
 */
package com.sybevan.kamigami2.views.robot;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface RobotDetailsView extends MvpView {


    void showFirmwareUploading(int firmwareTotoalProgress, String message);

    void showFirmwareUploadFail();

    void showFirmwareUploaded();

    void showEditGameOrientation();

    void setIsGameOrientationLandscape(boolean isGameOrientationLandscape);

    void showEditRobotImage();


    void showEditRobotDetails();

    void showBuildInstructions(boolean showPlayVideo);

    void showConnectionRequired();

    void showRobotDisconnected();

    void showReconnectingRobot();
    void hideReconnectingRobot();

    void showAdjustTrim();

    void showAchievements();

    void showUnknownRobot();
}
