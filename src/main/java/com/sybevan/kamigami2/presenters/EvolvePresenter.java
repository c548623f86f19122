/*
 * Evolve-screen presenter that holds no state: the constructor ignores all of its arguments, and
 * both connection callbacks do nothing. It never registers itself with the robot manager, so those
 * callbacks run only if other code registers it.
 */
package com.sybevan.kamigami2.presenters;

import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.robot.EvolveView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EvolvePresenter extends MvpBasePresenter<EvolveView>
implements RobotManagerListeners.RobotConnectionListener {

    public EvolvePresenter(Robot robot, RobotManager robotManager, ResourceManager resourceManager, NetworkManager networkManager) {
    }


    @Override
    public void connectedToRobot(RobotManager robotManager, String robotID) {

    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String robotID, boolean error) {

    }
}
