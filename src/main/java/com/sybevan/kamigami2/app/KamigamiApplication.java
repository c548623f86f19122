/*
 * Holds the app's process-wide objects. onCreate stores the instance in a static field, then
 * builds the resource manager, the network manager and Data in that order. The firmware, sound and
 * robot-search managers are made lazily on first request under the object lock; the robot manager
 * exists only after initializeRobotManagersWithRobot. The mock-robot setting is read when each
 * manager is made, so changing it later affects only managers not yet made.
 */
package com.sybevan.kamigami2.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.sybevan.kamigami2.bluetooth.BleRobotControllerManager;
import com.sybevan.kamigami2.managers.firmware.DefaultFirmwareManager;
import com.sybevan.kamigami2.managers.firmware.FirmwareManager;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.DefaultResourceManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.BleRobotManager;
import com.sybevan.kamigami2.managers.robot.MockRobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robotdata.DefaultRobotDataManager;
import com.sybevan.kamigami2.managers.robotsearch.BleRobotSearchManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.managers.robotsearch.RobotSearchManager;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Data;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotCharacter;
import com.sybevan.kamigami2.utils.bluetooth.gatt.GattManager;
import com.sybevan.kamigami2.utils.tracking.Tracking;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the app's managers and its current state: the character, the game and the activity in front.
 */
public class KamigamiApplication extends Application {
    /**
     * Settings key: true makes the managers, when first made, the Mock* robot stand-ins instead of the Ble* ones.
     */
    public static final String USE_MOCK_ROBOT = "USE_MOCK_ROBOT";
    /**
     * Name of the private SharedPreferences file that holds the app's settings, including
     * USE_MOCK_ROBOT.
     */
    private static final String SETTINGS = "settings";

    /**
     * Set in onCreate; getApp returns null before the Application has been created.
     */
    private static KamigamiApplication app;

    private ResourceManager resourceManager;
    private NetworkManager networkManager;
    private FirmwareManager firmwareManager;
    private SoundPlayer soundPlayer;
    private RobotSearchManager robotSearchManager;
    private BleRobotControllerManager robotControllerManager;
    private RobotManager robotManager;
    private GameManager currentGameManager;
    /**
     * Stays BLUE until setCharacterFromRobot is called.
     */
    private RobotCharacter currentCharacter = RobotCharacter.BLUE;
    /**
     * A weak reference keeps the front activity from being held after it is destroyed, so
     * getTopContext may return null, as it does before any setTopContext.
     */
    private WeakReference<Context> topContext = new WeakReference<>(null);

    public static KamigamiApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the managers built below can already reach the app through
        // getApp.
        app = this;

        // Must exist before Data.initialize, which is handed this manager.
        resourceManager = new DefaultResourceManager(this);
        networkManager = new NetworkManager(this);
        // Every RobotInfo reads the games from Data.
        Data.initialize(this, resourceManager);
    }

    // region Managers

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * synchronized so two threads asking at once cannot build two instances.
     */
    public synchronized FirmwareManager getFirmwareManager() {
        if (firmwareManager == null) {
            firmwareManager = new DefaultFirmwareManager(this);
        }
        return firmwareManager;
    }

    public synchronized SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            // The player plays only what it is given: every game sound, for both characters.
            Set<Integer> sounds = new LinkedHashSet<>();
            // The set removes repeats: if three actions each give the same resource for BLUE and
            // INDO, the six adds leave one entry; LinkedHashSet keeps first-seen order.
            for (ActionScheduler.SoundAction action : ActionScheduler.SoundAction.values()) {
                sounds.add(action.getSoundResource(RobotCharacter.BLUE));
                sounds.add(action.getSoundResource(RobotCharacter.INDO));
            }
            // Copies the boxed set into the int array that SoundPlayer takes.
            int[] resources = new int[sounds.size()];
            int i = 0;
            for (int sound : sounds) {
                resources[i++] = sound;
            }
            soundPlayer = new SoundPlayer(this, resources);
        }
        return soundPlayer;
    }

    public Tracking getTracking() {
        return Tracking.getDefaultTracker();
    }

    public synchronized RobotSearchManager getRobotSearchManager() {
        if (robotSearchManager == null) {
            // Mock or BLE is chosen once, at the first call.
            robotSearchManager = isMockRobot() ? new MockRobotSearchManager()
                    : new BleRobotSearchManager(this, getBluetoothAdapter());
        }
        return robotSearchManager;
    }

    /**
     * Makes the managers of the selected robot; getRobotManager returns them from then on. The game
     * manager of the robot before, made with its robot manager, is dropped.
     */
    public synchronized void initializeRobotManagersWithRobot(Robot robot) {
        // Cleared before the new robot manager exists, so no caller pairs the new robot with a
        // game built on the old manager.
        currentGameManager = null;
        if (isMockRobot()) {
            // The mock path never touches the Bluetooth adapter.
            robotManager = new MockRobotManager(robot);
        } else {
            BluetoothAdapter adapter = getBluetoothAdapter();
            // The controller manager is made once and shared by every later BleRobotManager; only
            // the robot manager is rebuilt for each robot.
            if (robotControllerManager == null) {
                robotControllerManager = new BleRobotControllerManager(adapter, new GattManager(this));
            }
            robotManager = new BleRobotManager(adapter, new DefaultRobotDataManager(), robotControllerManager, robot);
        }
    }

    /**
     * Returns null until initializeRobotManagersWithRobot has run.
     */
    public synchronized RobotManager getRobotManager() {
        return robotManager;
    }

    // endregion

    // region State

    public SharedPreferences getSharedSettings() {
        return getSharedPreferences(SETTINGS, MODE_PRIVATE);
    }

    /**
     * Unlike the manager getters, the state accessors are not synchronized.
     */
    public GameManager getCurrentGameManager() {
        return currentGameManager;
    }

    public void setCurrentGameManager(GameManager gameManager) {
        currentGameManager = gameManager;
    }

    public RobotCharacter getCurrentCharacter() {
        return currentCharacter;
    }

    /**
     * A robot whose name holds "indo", in any case, is INDO; every other robot is BLUE.
     */
    public void setCharacterFromRobot(Robot robot) {
        // A null robot or a null RobotInfo leaves name null, which selects BLUE below.
        String name = robot != null && robot.getRobotInfo() != null ? robot.getRobotInfo().getName() : null;
        // Example: a robot named "My INDO" lowercases to "my indo" and becomes INDO; "Blue One"
        // becomes BLUE.
        currentCharacter = name != null && name.toLowerCase().contains("indo") ? RobotCharacter.INDO : RobotCharacter.BLUE;
    }

    public void setTopContext(Context context) {
        topContext = new WeakReference<>(context);
    }

    public Context getTopContext() {
        return topContext.get();
    }

    public Locale getCurrentLocale() {
        return getResources().getConfiguration().locale;
    }

    /**
     * The Crosswalk runtime is not part of this build, so the stock WebView is used.
     */
    public boolean isXWalkSupported() {
        return false;
    }

    // endregion

    private boolean isMockRobot() {
        // Read from the settings on every call rather than cached.
        return getSharedSettings().getBoolean(USE_MOCK_ROBOT, false);
    }

    private BluetoothAdapter getBluetoothAdapter() {
        // BluetoothManager.getAdapter returns null on a device without Bluetooth, and that null is
        // passed on to the BLE managers.
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }
}
