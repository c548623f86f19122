package com.sybevan.kamigami2.presenters;

import android.text.TextUtils;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.firmware.FirmwareManager;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.robot.RobotDetailsView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

/**
 * Presenter for the details of a connected robot. It reads configuration, battery and firmware
 * version, and uploads newer firmware to registered robots. It also handles the robot reset, the
 * reconnect after firmware, and disconnecting.
 */
public class RobotDetailsPresenter extends MvpBasePresenter<RobotDetailsView>
        implements FirmwareManager.FirmwareUploadListener, RobotManagerListeners.RobotConnectionListener {
    private static final String TAG = "RobotDetailsPresenter";
    /**
     * Milliseconds: the disconnect follows a reset after 1 s, and a reconnect after firmware is
     * abandoned after 15 s.
     */
    private static final long DELAY_RESET_DISCONNECTION = 1000;
    private static final long CONNECTION_TIMEOUT_DELAY = 15000;

    enum ViewUploadingState {
        NONE,
        NOT_UPLOADING,
        UPLOADING,
    }

    /**
     * NONE only lasts until the constructor sets NOT_UPLOADING. After that, the upload callbacks
     * switch between UPLOADING and NOT_UPLOADING.
     */
    private ViewUploadingState uploadingState = ViewUploadingState.NONE;
    private WeakHandler handler = new WeakHandler(KamigamiApplication.getApp().getMainLooper());
    private Runnable future;

    /**
     * Makes disconnect act once per connection; connectedToRobot clears it again.
     */
    private boolean hasDisconnected;

    private final NetworkManager networkManager;
    private final FirmwareManager firmwareManager;
    private final RobotManager robotManager;
    private final ResourceManager resourceManager;

    private final Robot robot;
    private RobotModel robotModel;

    /**
     * Static, so the unknown-robot warning is shown at most once per process, across every
     * instance of this presenter.
     */
    private static boolean hasShownUnknownWarning = false;

    public RobotDetailsPresenter(Robot robot, RobotManager robotManager, FirmwareManager firmwareManager, ResourceManager resourceManager, NetworkManager networkManager) {
        super();

        this.firmwareManager = firmwareManager;
        this.robotManager = robotManager;
        this.resourceManager = resourceManager;
        this.networkManager = networkManager;
        this.robot = robot;

        /* In the time between the view being created we cannot be uploading */
        this.uploadingState = ViewUploadingState.NOT_UPLOADING;
    }

    /**
     * A robot counts as registered when its name differs from the placeholder name, ignoring case.
     * HomePresenter gives unregistered robots that placeholder name.
     */
    public boolean isRobotRegistered() {
        return !robot.getRobotInfo().getName().equalsIgnoreCase(resourceManager.getPlaceholderName());
    }

    public boolean isRobotUnknown() {
        return robot.getRobotInfo().getName().equalsIgnoreCase(resourceManager.getUnknownName());
    }

    /**
     * Reads the robot state and checks if a newer firmware is available for a registered robot
     */
    public void entersRobotDetails() {
        // add as a firmware listener so we can see updates
        firmwareManager.addFirmwareUploadListener(this);

        // While an upload is running, nothing is read from the robot and the view shows it as
        // disconnected.
        if (uploadingState == ViewUploadingState.NOT_UPLOADING) {
            // verify if we are retrieving an unknown robot
            if (isRobotUnknown() && !hasShownUnknownWarning) {
                hasShownUnknownWarning = true; // ensure the warning is shown only once
                getView().showUnknownRobot();
            }

            // read the robot configuration
            robotManager.readRobotConfiguration();

            updateBatteryLevel();

            // check for a newer firmware version if the robot is registered
            if (isRobotRegistered())
                verifyFirmwareVersion();
        }
        else if (isViewAttached()){
            getView().showRobotDisconnected();
        }

        // track the total robot driving time for this robot
        RobotInfo robotInfo = robot.getRobotInfo();
        if (robotInfo != null) {
            KamigamiApplication.getApp().getTracking().trackTotalDrivingTime(robotInfo.getDrivingTime());
        }

        // populate the robot model for the current robot
        networkManager.queryForRobot(robot, true, new NetworkManager.RobotCallback() {
            @Override
            public void run(Object object, Exception parseException) {
                if (object != null && parseException == null)
                    robotModel = (RobotModel) object;
            }
        });
    }

    private void updateBatteryLevel() {
        robotManager.readBatteryLevel(new RobotManager.BatteryLevelCallback() {
            @Override
            public void batteryLevelRead(int percent) {
                robot.setBatteryLevel(percent);
            }
        });
    }

    /**
     * Checks if a newer firmware than the robot's version is available and uploads it if so
     */
    private void verifyFirmwareVersion() {
        robotManager.readFirmwareVersion(new RobotManager.FirmwareVersionCallback() {
            @Override
            public void firmwareVersionRead(String version) {
                // An empty or null version skips the firmware check entirely.
                if (!TextUtils.isEmpty(version)) {
                    // set the new version for the robot
                    robot.setVersion(version);

                    // report the current firmware version programmed on the robot
                    KamigamiApplication.getApp().getTracking().setRobotFirmware(version);

                    // is there a new firmware available
                    boolean newerFirmwareAvailable = firmwareManager.newFirmwareAvailable(version);
                    if (newerFirmwareAvailable) {
                        // Log it
                        LoggerProvider.getInstance().logNiceToKnow(TAG, "newer firmware is available");

                        // The upload starts without asking the user; progress and the result
                        // arrive through the FirmwareUploadListener methods.
                        firmwareManager.uploadFirmware(robot.getRobotAddress(), robot.getRobotInfo().getName());
                    }
                }
            }
        });
    }

    public void leaveRobotDetails() {
        firmwareManager.removeFirmwareUploadListener(this);

        // A reconnect still pending keeps listening, so the robot's connection cancels its timeout.
        if (future == null) {
            robotManager.removeRobotListener(this);
        }
    }

    public void disconnect() {
        // Acts only while connected and only once, until the next connectedToRobot.
        if (robotManager.isConnected() && !hasDisconnected) {
            hasDisconnected = true;

            robotManager.disconnectFromRobot();

            if (isViewAttached())
                getView().showRobotDisconnected();
        }
    }

    /**
     * Resets the robot model of a known robot, sets the robot to the placeholder UUID
     * and disconnects after a short delay
     */
    public void resetRobot(final Robot robot) {
        // Unknown robots have no remote model, since HomePresenter set their object id to the
        // local model UUID, so only the local UUID is reset.
        if (!robot.getRobotInfo().isUnknown()) {
            final RobotModelImpl robotModel = RobotModelImpl.createWithoutData(RobotModelImpl.class, robot.getRobotObjectId());
            robotModel.resetRobotModel(new RobotModel.ResetRobotModelCallback() {
                @Override
                public void robotModelReset(boolean success) {
                    KamigamiApplication.getApp().getTracking().trackRobotReset(robot.getRobotInfo().getRobotModelUUID());
                }
            });
            // Cleared right after the reset is started, without waiting for its callback.
            RobotModelImpl.clearFromCache(robotModel);
        }

        // instantly set it to the placeholder robot
        robotManager.setUUID(resourceManager.getPlaceholderUUID());

        // disconnect after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, DELAY_RESET_DISCONNECTION);
    }

    public void resetChallenges(final Robot robot) {
        networkManager.resetChallenges(robot);
    }

    public void acceptedFirmwareSuccess() {
        // This presenter only listens for connection events after a firmware upload is accepted;
        // leaveRobotDetails removes it unless the reconnect is still pending.
        robotManager.addRobotListener(this);
        robotManager.connectToRobot();

        if (isViewAttached())
            getView().showReconnectingRobot();

        // If no connection is reported within 15 s, the reconnecting view is hidden and disconnect
        // runs.
        startConnectionTimeout();
    }

    /**
     * This happens when the unknown robot warning pops up and user click continue
     * they dont want to progress through the build steps
     */
    public void canceledBuildInstructionsContinue(){
        // remove the build instructions
        if(robotModel != null){
            robotModel.setBuildStep(null);
            robotModel.saveRobotModel();
        }
    }

    /**
     * This happens when the unknown robot warning pops up and user chooses
     * to progress through the build steps
     */
    public void continueBuildInstructions(){
        getView().showBuildInstructions(true);
    }

    private void startConnectionTimeout() {
        future = new Runnable() {
            @Override
            public void run() {
                if (isViewAttached())
                    getView().hideReconnectingRobot();

                disconnect();
                // Cleared so that the reconnect no longer counts as pending.
                future = null;
            }
        };

        handler.postDelayed(future,  CONNECTION_TIMEOUT_DELAY);
    }

    private void cancelConnectionTimeout() {
        if (future != null) {
            handler.removeCallbacks(future);
            future = null;
        }
    }

    // region Firmware Manager Methods
    @Override
    public void firmwareUploadProgress(int progress) {
        if (isViewAttached())
            getView().showFirmwareUploading(progress, "");
        uploadingState = ViewUploadingState.UPLOADING;
    }

    @Override
    public void firmwareUploadProgressStatus(FirmwareManager.FirmwareUploadStatus status) {
        if (isViewAttached())
            getView().showFirmwareUploading(-1, status.getStatus());

        uploadingState = ViewUploadingState.UPLOADING;
    }

    @Override
    public void firmwareUploadSuccess(String name) {
        if (isViewAttached())
            getView().showFirmwareUploaded();

        uploadingState = ViewUploadingState.NOT_UPLOADING;
    }


    @Override
    public void firmwareUploadFailure(String error) {
        if (isViewAttached())
            getView().showFirmwareUploadFail();

        uploadingState = ViewUploadingState.NOT_UPLOADING;
    }
    // endregion

    // region Robot Manager Listener Methods
    @Override
    public void connectedToRobot(RobotManager manager, String address) {
        hasDisconnected = false;
        cancelConnectionTimeout();

        if (isViewAttached())
            getView().hideReconnectingRobot();
    }

    @Override
    public void disconnectedFromRobot(RobotManager manager, String robotAddress, boolean bError) {
        cancelConnectionTimeout();
        if (isViewAttached())
            getView().hideReconnectingRobot();
        // Usually has no effect, because disconnect acts only if the manager still reports a
        // connection.
        disconnect();
    }

    public void powerDownRobot() {
        robotManager.powerDownRobot();
    }

    public void setRobotObjectId(String objectId) {
        robot.setRobotObjectId(objectId);
    }

    public void adjustTrimRequested() {
        if (isViewAttached()) {
            if (robotManager.isConnected())
                getView().showAdjustTrim();
            else
                getView().showConnectionRequired();
        }
    }
    // endregion

}
