package com.sybevan.kamigami2.presenters;

import android.text.TextUtils;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.sybevan.kamigami2.managers.robot.models.RobotRecord;
import com.sybevan.kamigami2.managers.robotsearch.RobotSearchManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.RobotInfoCollection;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.bluetooth.BluetoothUtils;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.home.HomeView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.UUID;

/**
 * Presenter for the home screen. It scans for robots, lists them and connects to the one the user
 * picks. The scan and the connection each have a timeout posted on the main looper. When a timeout
 * fires, its clean-up runnable resets the scanner, and resetCompleted then restarts scanning or
 * asks for Bluetooth again.
 */
public class HomePresenter extends MvpBasePresenter<HomeView>
        implements RobotManagerListeners.RobotConnectionListener, RobotSearchManager.RobotFoundListener, RobotSearchManager.RobotSearchResetListener {
    private static final String TAG = "HomePresenter";
    private static final String UNSUPPORTED_ROBOT_NAME = "KRB0001";
    private static final String CONNECTION_FAILED_LOG = "Connection to robot failed. Restarting scanner.";
    /**
     * Both timeouts are in milliseconds: a connection attempt ends after 15 s, and a scan that
     * finds no robot ends after 12 s.
     */
    private static final long CONNECTION_TIMEOUT_DURATION = 15000;
    private static final long SCAN_TIMEOUT_DURATION = 12000;

    /**
     * Timeout runnables are posted on the main looper, so they run on the UI thread along with the
     * view calls they make.
     */
    private WeakHandler handler = new WeakHandler(KamigamiApplication.getApp().getMainLooper());
    /**
     * Each of these holds the pending timeout runnable so its cancel method can remove it; null
     * means nothing is pending.
     */
    private Runnable robotScanFuture;
    private Runnable robotConnectionFuture;

    /**
     * Only advertisements whose manufacturer-specific company id equals "C002", ignoring case, are
     * reported. Records without that field give null and are dropped.
     */
    private final RobotSearchManager.RobotSearchFilter filter = new RobotSearchManager.RobotSearchFilter() {
        @Override
        public boolean deviceFits(RobotRecord rec) {
            String companyId = BluetoothUtils.getCompanyId(BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC, rec.getRecord());
            return companyId != null && companyId.equalsIgnoreCase("C002");
        }
    };
    private final NetworkManager networkManager;
    private final RobotSearchManager robotSearchManager;
    private final ResourceManager resourceManager;
    /**
     * Null until a robot is selected; it is fetched again from the application on every selection.
     */
    private RobotManager robotManager;
    /**
     * Stays set after a failure, so the clean-up can name the robot that failed to connect.
     */
    private Robot currentConnectingRobot;
    private final CleanUpConnectionRunnable cleanUpConnectionRunnable = new CleanUpConnectionRunnable();
    private final CleanUpScanRunnable cleanUpScanTask = new CleanUpScanRunnable();
    
    public HomePresenter(RobotSearchManager robotSearchManager, NetworkManager networkManager, ResourceManager resourceManager) {
        super();

        this.networkManager = networkManager;
        this.robotSearchManager = robotSearchManager;
        this.resourceManager = resourceManager;
    }

    // region Presenter Events
    public void enterHome(boolean bluetoothSupported) {
        // Nothing happens without Bluetooth support. If Bluetooth is off and a view is attached,
        // enabling is requested and scanning starts later from setBluetoothEnablingDone. If
        // Bluetooth is off but no view is attached, the else branch runs and scanning starts
        // anyway.
        if (bluetoothSupported) {
            if (!robotSearchManager.bluetoothEnabled() && isViewAttached()) {
                getView().requestBluetoothEnable();
            } else {
                if (isViewAttached()) {
                    getView().enableRobotSelection();
                }

                listenToDevices();
            }
        }
    }

    /**
     * Also drops both pending timeouts, so neither fires after the screen is left.
     */
    public void leaveHome() {
        robotSearchManager.stopScanningForRobots();

        if (robotManager != null)
            robotManager.removeRobotListener(this);

        cancelConnectionTimeout();
        cancelScanTimeout();
    }

    public void setBluetoothEnablingDone() {
        listenToDevices();
    }

    public void setBluetoothEnablingFailed() {
        if (isViewAttached()) {
            getView().showBluetoothDisabled();
        }
    }

    /**
     * This presenter method will be called when the user clicks on a device
     * the user will be taken to the details page to connect to the robot
     * @param robot robot to connect to
     */
    public void selectedDevice(Robot robot) {
        if (isViewAttached()) {
            getView().disableRobotSelection();
        }

        // add this presenter as a listener to the robot manager
        KamigamiApplication.getApp().initializeRobotManagersWithRobot(robot);
        // The manager is read only after initialising it with this robot. The listener is added
        // before connecting so that connectedToRobot and disconnectedFromRobot reach this
        // presenter.
        robotManager = KamigamiApplication.getApp().getRobotManager();
        robotManager.addRobotListener(this);

        // stop scanning for robots
        robotSearchManager.stopScanningForRobots();

        // connect to the robot first
        currentConnectingRobot = robot;

        // Unsupported robots are recognised by the display name robotFound gave them. They are
        // never connected; the listener stays added, selection is enabled again and scanning
        // starts again.
        if(robot.getRobotInfo().getName().equals(resourceManager.getUnsupportedName())){
            if (isViewAttached()) {
                getView().showUnsupportedRobot(robot);
                getView().enableRobotSelection();
            }
            listenToDevices();
        } else {
            connectDevice(robot);
        }
    }

    public void connectDevice(Robot robot) {
        if (isViewAttached()) {
            getView().showLoadingRobot();
        }
        // Started before connecting, so an attempt that never reports back still ends after 15 s
        // through CleanUpConnectionRunnable.
        startConnectionTimeout();
        robotManager.connectToRobot();
    }
    // endregion

    // region Private Scanning
    private void listenToDevices() {
        if (isViewAttached()) {
            getView().showSearchingRobots();
        }
        robotSearchManager.startScanningForRobots(filter, this);
        // Every scan start posts a new scan timeout; the first robot found cancels it.
        startScanTimeout();
    }
    private void startScanTimeout(){
        robotScanFuture = cleanUpScanTask;
        handler.postDelayed(robotScanFuture, SCAN_TIMEOUT_DURATION);
    }
    private void cancelScanTimeout(){
        if(robotScanFuture != null) {
            handler.removeCallbacks(robotScanFuture);
            robotScanFuture = null;
        }
    }
    // endregion

    // region Private Connection

    private void startConnectionTimeout(){
        cleanUpConnectionRunnable.setLog(CONNECTION_FAILED_LOG);
        robotConnectionFuture = cleanUpConnectionRunnable;
        handler.postDelayed(robotConnectionFuture, CONNECTION_TIMEOUT_DURATION);
    }

    private void cancelConnectionTimeout(){
        if(robotConnectionFuture != null) {
            handler.removeCallbacks(robotConnectionFuture);
            robotConnectionFuture = null;
        }
    }
    // endregion

    // region RobotManagerListener
    @Override
    public void connectedToRobot(RobotManager manager, String address) {
        // Cancelled first so the timeout cannot tear down a connection that just succeeded.
        cancelConnectionTimeout();

        if (isViewAttached()) {
            getView().hideSearchingRobots();
            // The robot view opens only for the robot being connected, with addresses compared
            // ignoring case. Other addresses only hide the searching indicator.
            if (address.equalsIgnoreCase(currentConnectingRobot.getRobotAddress())) {
                getView().showRobotView(currentConnectingRobot);
            }
        }
    }

    @Override
    public void disconnectedFromRobot(RobotManager manager, String robotAddress, boolean bError) {
        // stop our connection timeout since we are now disconnected
        cancelConnectionTimeout();

        // manually call our clean up runnable since we know we disconnected from the robot
        cleanUpConnectionRunnable.setLog("Robot disconnected. Restarting scanner.");
        // Runs the clean-up directly to reuse its handling: it logs, disconnects if still
        // connected, shows the failed connect and resets the scanner. The next connection
        // timeout sets the connection-failure message again.
        cleanUpConnectionRunnable.run();

        if (isViewAttached()) {
            getView().enableRobotSelection();
        }
    }
    // endregion

    // region RobotFoundListener
    /**
     * Called for new robot that is discovered from the filter provided to start scanning
     * @param record ad record for manufacture data advertised by robot
     */
    @Override
    public void robotFound(final RobotRecord record) {
        // Any found robot cancels the scan timeout, so that timeout only fires when nothing at all
        // is found within 12 s.
        synchronized(this){
            cancelScanTimeout();
        }

        // create an add record based on the type needed
        String rawRobotData = BluetoothUtils.getAdRecord(BluetoothUtils.AdRecord.Type.MANUFACTURER_SPECIFIC, record.getRecord());

        // extract uuid from raw robot data
        String uuid = BluetoothUtils.parseUUID(rawRobotData);

        // display the robot configuration for unsupported robot
        if (record.getName().equals(UNSUPPORTED_ROBOT_NAME)) {
            // display the unsupported robot
            final RobotInfo robotInfo = new RobotInfo(uuid,
                    resourceManager.getUnsupportedName(),
                    resourceManager.getUnsupportedAvatar());

            LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot address: " + record.getAddress());

            // Robot info is kept by address and is stored before the robot is handed to the view.
            RobotInfoCollection.getInstance().put(record.getAddress(), robotInfo);

            final Robot robot = new BleRobot(record.getAddress());
            if (isViewAttached()) {
                getView().hideSearchingRobots();
                getView().addRobot(robot);
            }
        }
        // this robot needs to build its model id via challenges
        // attempt to query for this robot if its already registered
        // create robot config from parse data otherwise
        else if (TextUtils.isEmpty(uuid) || uuid.equalsIgnoreCase(resourceManager.getPlaceholderUUID())) {
            // A new random UUID is made each time such a robot is found, so an unregistered robot
            // gets a different id on every scan.
            uuid = UUID.randomUUID().toString();
            final RobotInfo robotInfo = new RobotInfo(uuid, resourceManager.getPlaceholderName(), resourceManager.getPlaceholderAvatar());
            RobotInfoCollection.getInstance().put(record.getAddress(), robotInfo);

            LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot address: " + record.getAddress());

            final Robot robot = new BleRobot(record.getAddress());
            if (isViewAttached() && getView() != null) {
                getView().hideSearchingRobots();
                getView().addRobot(robot);
                getView().reportRobotInitialized(robotInfo.getRobotModelUUID());
            }
        }
        // attempt to grab the robot model from parse
        else {
            final RobotInfo robotInfo = new RobotInfo(uuid, resourceManager.getUnknownName(), resourceManager.getPlaceholderAvatar());
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot address: " + record.getAddress());

            // store this robot info even if retrieving a parse object for it fails
            RobotInfoCollection.getInstance().put(record.getAddress(), robotInfo);

            final BleRobot robot = new BleRobot(record.getAddress());
            // In this branch the robot reaches the view only inside the callback, after the query
            // has answered.
            KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, false, new NetworkManager.RobotCallback() {
                @Override
                public void run(Object object, Exception parseException) {
                    // no errors have occurred and a robot has been found
                    if (object != null && parseException == null) {
                        RobotModel robotModel = (RobotModel) object;

                        // sync the robot info from parse
                        robotInfo.setName(robotModel.getName());
                        robotInfo.setDuration(robotModel.getDrivingTime());
                        robotInfo.setDistance(robotModel.getDrivingDistance());

                        // set the correct robot icon from the icon text name
                        KamigamiApplication.getApp().getResourceManager().setImageResource(robotInfo, robotModel.getIconName());

                        // set the local object id for later use in the full BleRobot model
                        robot.setRobotObjectId(robotModel.getObjectId());
                    }
                    // the robot could not be retrieved, mark it as unknown
                    else {
                        // Covers both an error and an empty result. The robot is marked unknown,
                        // and its object id becomes the model UUID instead of a remote object id.
                        robotInfo.setName(resourceManager.getUnknownName());
                        robotInfo.setDuration(0);
                        robotInfo.setDistance(0);
                        robotInfo.setUnknown(true);
                        KamigamiApplication.getApp().getResourceManager().setImageResource(robotInfo, resourceManager.getIconName(resourceManager.getPlaceholderAvatar()));

                        // set the local object id for later use in the full BleRobot model
                        robot.setRobotObjectId(robotInfo.getRobotModelUUID());
                    }

                    // only add / update the view if the view is alive
                    if (isViewAttached() && getView() != null) {
                        // The callback can arrive after the view has detached, so it checks the
                        // view again.
                        getView().hideSearchingRobots();
                        getView().addRobot(robot);
                    }
                }
            });
        }
    }

    @Override
    public void resetCompleted(boolean scannerReset) {
        // On success the scan and its timeout start over; otherwise Bluetooth enabling is
        // requested.
        if (scannerReset) {
            // restart scanning
            listenToDevices();
        }
        else {
            LoggerProvider.getInstance().logDebugging(TAG, "Could not restart scan");
            if (isViewAttached()) {
                getView().requestBluetoothEnable();
            }
        }
    }
    // endregion

    // region Clean Up Tasks
    /**
     * Runnable to reset the connection if one of our delayed futures executes
     */
    class CleanUpConnectionRunnable implements Runnable {
        /**
         * Message used when the connection timeout fires; startConnectionTimeout sets it and
         * disconnectedFromRobot replaces it.
         */
        private String log = CONNECTION_FAILED_LOG;

        CleanUpConnectionRunnable() {

        }

        public void setLog(String logString){
            log = logString;
        }

        /**
         * Disconnects only when a robot was being connected, a manager exists and it still reports
         * a connection.
         */
        @Override
        public void run() {
            // Log it, to handle better
            LoggerProvider.getInstance().logUnexpectedError(TAG, log);

            // try to disconnect from this robot fully if it still exists for reconnecting
            if (currentConnectingRobot != null && robotManager != null && robotManager.isConnected())
                robotManager.disconnectFromRobot();

            if (isViewAttached()) {
                getView().hideLoadingRobot();
                getView().showFailedConnect(currentConnectingRobot);
                getView().enableRobotSelection();
            }

            // restart the scanner to reset things
            robotSearchManager.resetScanner(HomePresenter.this);
        }
    }

    /**
     * Posted when a scan finds nothing within 12 s; it only logs and resets the scanner.
     */
    class CleanUpScanRunnable implements Runnable{
        @Override
        public void run() {
            // Log it, to handle better
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Failed to find robot. Restarting scanner");

            // restart the scanner to reset things
            robotSearchManager.resetScanner(HomePresenter.this);
        }
    }
    // endregion
}
