/*
 * Saves the name and icon chosen for a robot. One shared instance comes from getInstance, and init
 * must set its robot and managers before any other call. proceedWithSave uses the robot's stored
 * object id to tell a new robot from an existing one, and for an existing robot it looks up the
 * model through the network manager. processRobotSave then copies the details into the robot and
 * the model and saves them, after which the view moves forward or shows a failure.
 */
package com.sybevan.kamigami2.presenters;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.robot.EditRobotDetailsView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EditRobotDetailsPresenter extends MvpBasePresenter<EditRobotDetailsView> {
    private static final String TAG = "EditRobotDetailsPresenter";

    private ResourceManager resourceManager;
    private Robot robot;
    private RobotManager robotManager;
    /**
     * Shared across uses; each init call replaces its robot and managers.
     */
    private static EditRobotDetailsPresenter presenter;

    public static EditRobotDetailsPresenter getInstance() {
        if (presenter == null) {
            presenter = new EditRobotDetailsPresenter();
        }
        return presenter;
    }

    public void init(Robot robot, RobotManager robotManager, ResourceManager resourceManager) {
        this.robot = robot;
        this.robotManager = robotManager;
        this.resourceManager = resourceManager;
    }

    public String[] getAvailableRobotNames() {
        return resourceManager.getAvailableRobotNames();
    }

    public boolean isRobotRegistered() {
        // A robot still carrying the placeholder name counts as unregistered; the comparison
        // ignores case.
        return !robot.getRobotInfo().getName().equalsIgnoreCase(resourceManager.getPlaceholderName());
    }

    public void triedSaveImage(RobotInfo robotInfo) {
        proceedWithSave(robotInfo);
    }

    public void triedCloseEditDetails(RobotInfo robotInfo) {
        // Closing needs a real name. An empty or placeholder name shows a prompt, and nothing is
        // saved.
        if (!TextUtils.isEmpty(robotInfo.getName()) && !robotInfo.getName().equalsIgnoreCase(resourceManager.getPlaceholderName())) {
            proceedWithSave(robotInfo);
        } else if (isViewAttached()) {
            getView().showMustNameRobot();
        }
    }

    public void disconnect() {
        if (robotManager.isConnected()) {
            robotManager.disconnectFromRobot();
        }
    }

    public void validRobotSelected() {
        if (isViewAttached()) {
            getView().choseOption();
        }
    }

    private void proceedWithSave(final RobotInfo robotInfo) {
        // An empty object id means the robot was never saved, so there is no stored model to look
        // up.
        final boolean newRobot = TextUtils.isEmpty(robot.getRobotObjectId());
        if (newRobot) {
            processRobotSave(robot, null, robotInfo);
        } else {
            try {
                // Errors are logged, but processing continues; a null result is then handled by
                // processRobotSave as a new robot.
                KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, true, new NetworkManager.RobotCallback() {
                    @Override
                    public void run(Object o, Exception e) {
                        if(e!=null){
                            LoggerProvider.getInstance().logException(TAG,e);
                        }

                        RobotModel robotModel = (RobotModel) o;
                        processRobotSave(robot, robotModel, robotInfo);
                    }
                });
            } catch (Exception e) {
                LoggerProvider.getInstance().logException(TAG,e);
            }
        }
    }

    private void processRobotSave(final Robot robot, @Nullable RobotModel robotModel, final RobotInfo robotInfo) {
        // The robot's info is updated in memory before any save, so it changes even when the save
        // below fails or is skipped.
        robot.getRobotInfo().setImageResource(robotInfo.getImageResource());
        robot.getRobotInfo().setName(robotInfo.getName());

        boolean newRobot = robotModel == null;

        if (newRobot) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "User has a new robot");
            // A new model starts with zero driving totals.
            robotModel = new RobotModelImpl();
            robotModel.setDrivingDistance(0);
            robotModel.setDrivingTime(0);
        }
        robotModel.setUUID(robotInfo.getRobotModelUUID());
        robotModel.setName(robotInfo.getName());

        // The robot manager is given the same UUID as the model.
        robotManager.setUUID(robotInfo.getRobotModelUUID());

        robotModel.setName(robotInfo.getName());
        KamigamiApplication.getApp().getResourceManager().setIconName(robotModel, robotInfo.getImageResource());

        final RobotModel finalRobotModel = robotModel;
        // For an unknown robot, only the local details are updated; there is no save and no view
        // callback.
        if (!robot.getRobotInfo().isUnknown()) {
            KamigamiApplication.getApp().getNetworkManager().saveRobot(robotModel, new NetworkManager.RobotCallback() {
                @Override
                public void run(Object o, Exception e) {
                    // A failed save is shown, and the view stays where it is.
                    if (e != null) {
                        if (isViewAttached())
                            getView().showFailedSave();
                        return;
                    }

                    // The object id is still empty at this point, because it is set just below, so
                    // tracking runs only on a new robot's first successful save.
                    boolean newRobot = TextUtils.isEmpty(robot.getRobotObjectId());
                    if(newRobot){
                        KamigamiApplication.getApp().getTracking().trackRobotInitialization(robotInfo.getRobotModelUUID());
                    }

                    // Storing the saved model's object id makes later saves take the
                    // existing-robot path.
                    robot.setRobotObjectId(finalRobotModel.getObjectId());
                    if (isViewAttached())
                        getView().goForward();
                }
            });
        }
    }

}
