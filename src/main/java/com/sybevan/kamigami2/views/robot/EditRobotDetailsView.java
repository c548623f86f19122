package com.sybevan.kamigami2.views.robot;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Contract of the robot avatar and name editors, shared through EditRobotDetailsPresenter.
 */
public interface EditRobotDetailsView extends MvpView {

    /**
     * An option was picked; the view may save it straight away.
     */
    void choseOption();

    void showMustNameRobot();

    void showSaving();

    void showFailedSave();

    void hideSaving();

    void goBack();

    /**
     * The robot was saved; leave the editor.
     */
    void goForward();
}
