package com.sybevan.kamigami2.views.home;

import com.sybevan.kamigami2.models.Robot;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * home presenter will present models to this view
 */
public interface HomeView extends MvpView
{
	/**
	 * Asks the host to prompt the user to turn Bluetooth on; the outcome reaches the presenter
	 * later.
	 */
	void requestBluetoothEnable();

	/**
	 * show Scanning Indicator
	 */
	void showSearchingRobots();

	/**
	 * hide Scanning Indicator
	 */
	void hideSearchingRobots();

	/**
	 * While disabled, taps on listed robots are not passed to the presenter.
	 */
	void disableRobotSelection();

	/**
	 * Undoes disableRobotSelection so taps are passed on again.
	 */
	void enableRobotSelection();

	/**
	 * show indicator loading Robot
	 */
	void showLoadingRobot();

	/**
	 * hide indicator loading Robot
	 */
	void hideLoadingRobot();

	/**
	 * add robot to list
	 *
	 * @param robot
	 */
	void addRobot(Robot robot);

	/**
	 * show the robot screen
	 *
	 * @param robot to be controlled
	 */
	void showRobotView(Robot robot);

	/**
	 * show an indication that app bluetooth is disabled
	 */
	void showBluetoothDisabled();

	/**
	 * show an indication app failed to connect to the robot
	 *
	 * @param robot
	 */
	void showFailedConnect(Robot robot);

	/**
	 * report first time robot initialization
	 *
	 * @param robotUUID
	 */
	void reportRobotInitialized(String robotUUID);

	/**
	 * Show a dialog to inform the user of the unsupported robot
	 *
	 * @param robot the unsupported robot
	 */
	void showUnsupportedRobot(Robot robot);
}
