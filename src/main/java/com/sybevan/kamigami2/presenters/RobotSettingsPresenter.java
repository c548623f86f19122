/*
 * Runs the trim settings screen: it reads the robot's servo config, nudges its center one step per
 * click, and runs a one-second forward test drive. servoConfigChanged caches each reported config
 * and re-enables the buttons, so getRobotSettings must be answered before the adjust methods use
 * that cache. The test drive keeps reposting drive commands on the main-thread handler until
 * stopInteraction clears them and brakes.
 */
package com.sybevan.kamigami2.presenters;

import android.os.Handler;
import android.os.Looper;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.robot.RobotSettingsView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.lang.ref.WeakReference;

/**
 * Presenter for the trim settings page. It listens to the robot manager from construction until
 * the view detaches, and always stops the motors then.
 */
public class RobotSettingsPresenter extends MvpBasePresenter<RobotSettingsView>
        implements RobotManagerListeners.RobotConnectionListener, RobotManagerListeners.ServoConfigListener {
    /**
     * Added to center, so left raises it by one and right lowers it by one, e.g. center 90 becomes
     * 91 or 89.
     */
    private static final int SERVO_ADJUST_LEFT = 1;
    private static final int SERVO_ADJUST_RIGHT = -1;
    private static final int DRIVE_CMD_MS = 100;

    private Handler handler = new Handler(Looper.getMainLooper());
    private RobotManager robotManager;
    /**
     * Null until the first servoConfigChanged, so the adjust methods depend on an earlier
     * completed read.
     */
    private ServoConfig latestServoConfig = null;

    public RobotSettingsPresenter(Robot robot, RobotManager robotManager) {
        this.robotManager = robotManager;
        this.robotManager.addRobotListener(this);
    }

    @Override
    public void attachView(RobotSettingsView view) {
        super.attachView(view);

        // show an error if the user gets to this page without a valid connection
        if (!this.robotManager.isConnected() && isViewAttached()) {
            getView().showNotConnectedError();
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // if for some reason the activity gets killed we need to ensure braking
        this.robotManager.stopDrivingRobotMotors();
        this.robotManager.removeRobotListener(this);
    }

    // region Robot Manager Listener Methods
    @Override
    public void connectedToRobot(RobotManager manager, String address) {
        // unused
    }

    @Override
    public void disconnectedFromRobot(RobotManager manager, String robotAddress, boolean bError) {
        if (isViewAttached()) {
            getView().showNotConnectedError();
        }
    }
    // endregion

    // region Servo Config Listener Methods
    @Override
    public void servoConfigChanged(RobotManager manager, ServoConfig config) {
        latestServoConfig = config;

        if (isViewAttached()) {
            getView().enableRobotControlButtons(true);
        }
    }
    // endregion

    // region Presenter Methods
    public void getRobotSettings() {
        if (isViewAttached()) {
            getView().enableRobotControlButtons(false);
        }

        // The reply comes back through servoConfigChanged, which enables the buttons disabled
        // above.
        robotManager.readServoConfig();
    }

    public void adjustServoLeft() {
        // The cache changes only in servoConfigChanged, so clicks made before the robot reports
        // back all start from the same cached center.
        ServoConfig newServoConfig = new ServoConfig(latestServoConfig);
        newServoConfig.center += SERVO_ADJUST_LEFT;
        robotManager.setServoConfig(newServoConfig);
    }

    public void adjustServoRight() {
        ServoConfig newServoConfig = new ServoConfig(latestServoConfig);
        newServoConfig.center += SERVO_ADJUST_RIGHT;
        robotManager.setServoConfig(newServoConfig);
    }

    public void robotTestRun() {
        // The first command goes out at once, and each DriveRunnable posts the next one 100 ms
        // later, so about ten commands go out before the stop at one second.
        handler.post(new DriveRunnable(robotManager));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopInteraction();
            }
        }, 1000);
    }

    public void stopInteraction() {
        // A null token removes every pending callback on this handler, which ends the
        // DriveRunnable chain and any pending stop.
        handler.removeCallbacksAndMessages(null);
        robotManager.stopDrivingRobotMotors();
    }
    // endregion

    private class DriveRunnable implements Runnable {
        private final WeakReference<RobotManager> robotManagerRef;
        private final MotorCoordinates fwdMotorCoords = new BleMotorCoordinates(0.667f, 0.0f);

        DriveRunnable(RobotManager robotManager) {
            this.robotManagerRef = new WeakReference<>(robotManager);
        }

        @Override
        public void run() {
            // Once the manager has been collected, the chain ends here without posting again.
            RobotManager robotManager = robotManagerRef.get();

            if (robotManager != null) {
                robotManager.driveRobotMotors(fwdMotorCoords);
                handler.postDelayed(new DriveRunnable(robotManager), DRIVE_CMD_MS);
            }
        }
    }
}
