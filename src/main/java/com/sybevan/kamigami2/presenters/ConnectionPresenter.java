/*
 * Relays one robot's connection and battery state to a ConnectionView. The constructor registers
 * the presenter as a listener with the robot manager, and finish removes it. Connection events are
 * filtered by the robot's address, while battery changes refresh the view whichever robot they
 * come from. Every view update goes through updateState, which combines the connection state, a
 * battery bucket and an error code.
 */
package com.sybevan.kamigami2.presenters;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.firmware.FirmwareManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.ConnectionView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class ConnectionPresenter
        extends MvpBasePresenter<ConnectionView>
        implements RobotManagerListeners.RobotConnectionListener,
        RobotManagerListeners.BatteryLevelListener {

    /**
     * -1 means no reading has arrived yet, which shows as no battery state.
     */
    private int batteryLevel=-1;
    private RobotManager robotManager;
    private FirmwareManager firmwareManager;
    private WeakHandler handler= new WeakHandler(KamigamiApplication.getApp().getMainLooper());
    private Runnable future;
    /**
     * Delay in milliseconds before the view is told to retire the connection.
     */
    private long CONNECTION_RETIREMENT_DELAY=5000;

    private Robot robot;

    public ConnectionPresenter(Robot robot,
                               RobotManager robotManager,
                               FirmwareManager firmwareManager) {
        this.robotManager = robotManager;
        this.firmwareManager = firmwareManager;
        this.robot=robot;
        batteryLevel=-1;
        robotManager.addRobotListener(this);
    }

    public void finish() {
        robotManager.removeRobotListener(this);
    }

    public void connect() {
        if (isViewAttached()) {
            updateState(ConnectionView.ConnectionState.CONNECTING, false);
            robotManager.connectToRobot();
        }
    }

    public void disconnect() {
        if (isViewAttached()) {
            robotManager.disconnectFromRobot();
        }
    }

    public void retireConnection(boolean retire){
        if(retire) {
            // Replaces the stored reference, so retireConnection(false) cancels only the runnable
            // from the latest retireConnection(true) call.
            future=new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        ConnectionPresenter.this.getView().retireConnection();
                    }
                }
            };
            // After 5000 ms the view's retireConnection runs, but only if the view is still
            // attached.
            handler.postDelayed(future, CONNECTION_RETIREMENT_DELAY);
        }
        else{
            if(future!=null){
                handler.removeCallbacks(future);
            }
        }
    }

    @Override
    public void connectedToRobot(RobotManager robotManager, String robotID) {
        // Events for any other robot address are ignored.
        if (robot.getRobotAddress().equals(robotID)) {
            updateState(ConnectionView.ConnectionState.CONNECTED, false);
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager robotManager, String robotID, boolean error) {
        if (robot.getRobotAddress().equals(robotID)) {
            updateState(ConnectionView.ConnectionState.DISCONNECTED, error);
        }
    }

    @Override
    public void batteryLevelChanged(RobotManager robotManager, int batteryLevel) {
        this.batteryLevel=batteryLevel;
        updateState();
    }

    protected void updateState(ConnectionView.ConnectionState state, boolean error) {
        if (isViewAttached()) {
            // The error is reported as an unexpected disconnection only when the error flag is set
            // and the firmware status is NONE, so a disconnect during a firmware upload shows no
            // error.
            getView().notifyConnectionStateChange(state, getBatteryState(), error && firmwareManager.getStatus() == FirmwareManager.FirmwareUploadStatus.NONE ? ConnectionView.ErrorCode.UNEXPECTED_DISCONNECTION : ConnectionView.ErrorCode.NONE);
        }
    }

    public void updateState() {
        if (robotManager.isConnected()) {
            updateState(ConnectionView.ConnectionState.CONNECTED, false);
        } else {
            updateState(ConnectionView.ConnectionState.DISCONNECTED, false);
        }
    }

    protected ConnectionView.BatteryState getBatteryState() {
        // For example, while connected a level of 25 gives LOW, 30 gives NORMAL and -1 gives NONE;
        // while disconnected the result is always NONE.
        return robotManager.isConnected() ? (batteryLevel == -1 ? ConnectionView.BatteryState.NONE : (batteryLevel < 30 ? ConnectionView.BatteryState.LOW : ConnectionView.BatteryState.NORMAL)) : ConnectionView.BatteryState.NONE;
    }
}
