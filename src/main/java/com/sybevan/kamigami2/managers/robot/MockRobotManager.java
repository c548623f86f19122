package com.sybevan.kamigami2.managers.robot;

import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.managers.robot.models.BleIMU;
import com.sybevan.kamigami2.managers.robot.models.BleIMUConfig;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.BleMotorState;
import com.sybevan.kamigami2.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.IMUConfig;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.managers.robotdata.DefaultRobotDataManager;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;
import com.sybevan.kamigami2.managers.robotsearch.MockRobotSearchManager;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a connected robot, as there is no robot here. It answers reads with its robot's
 * battery level, firmware version and servo config, and while the game asks for updates it streams
 * motor states that follow the last drive command and IMU readings of a robot standing upright.
 * Fixed or simply computed values, no physics.
 */
public class MockRobotManager implements RobotManager {
    private static final String TAG = MockRobotManager.class.getSimpleName();
    private static final int BATTERY_LEVEL = 80;
    private static final byte DEFAULT_UPDATE_FREQUENCY = 20;
    /**
     * One g on the z axis at the 4G scale, little-endian: an upright robot at rest.
     */
    private static final byte[] IMU_AT_REST = {0, 0, 0, 0, 0, 0x20, 0, 0, 0, 0, 0, 0};
    /**
     * Each robot keeps its servo config for the life of the process, as a robot keeps its own.
     */
    private static final Map<String, ServoConfig> servoConfigs = new HashMap<>();

    private Robot robot;
    private boolean isConnected;
    private final List<RobotConnectionListener> connectionListeners;
    private final List<BatteryLevelListener> batteryLevelListeners = new ArrayList<>();
    private final List<RobotMotorStateListener> motorStateListeners = new ArrayList<>();
    private final List<RobotIMUListener> imuListeners = new ArrayList<>();
    private final List<ServoConfigListener> servoConfigListeners = new ArrayList<>();
    private final RobotDataManager robotDataManager = new DefaultRobotDataManager();
    private final IMUConfig imuConfig = new BleIMUConfig(IMUConfig.AccelerationScale.ACCELERATION_SCALE_4G,
            IMUConfig.RotationScale.ROTATION_SCALE_2000DPS, true);
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    private LEDColor currentLEDColor;
    private byte motorPower;
    private byte servoPosition;
    private byte motorUpdateFrequency = DEFAULT_UPDATE_FREQUENCY;
    private byte imuUpdateFrequency;
    private boolean bIMUEnabled;
    private boolean bStreaming;
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            sendUpdates();
            if (bStreaming) {
                handler.postDelayed(this, 1000 / motorUpdateFrequency);
            }
        }
    };

    /**
     * The robot must not be null, because connect and disconnect read its address.
     */
    public MockRobotManager(Robot robot) {
        isConnected = false;
        connectionListeners = new ArrayList<>();
        this.robot = robot;
    }

    /**
     * Like BleRobotManager, connection and servo config listeners stay registered.
     */
    @Override
    public void clearListeners() {
        batteryLevelListeners.clear();
        motorStateListeners.clear();
        imuListeners.clear();
    }

    @Override
    public void connectToRobot() {
        // As a robot's link does, the connection comes up later, on the main looper. Listeners are
        // notified on every call, even when already connected.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set before notifying so a listener that calls isConnected() already sees the new state.
                isConnected = true;
                for (RobotConnectionListener l : new ArrayList<>(connectionListeners)) {
                    l.connectedToRobot(MockRobotManager.this, robot.getRobotAddress());
                }
            }
        });
    }

    @Override
    public void disconnectFromRobot() {
        // Reports the disconnect as not caused by an error.
        dropLink(false);
    }

    private void dropLink(boolean bError) {
        isConnected = false;
        stopStreaming();
        for (RobotConnectionListener l : new ArrayList<>(connectionListeners)) {
            l.disconnectedFromRobot(this, robot.getRobotAddress(), bError);
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public MotorCoordinates getMotorCoordinates(JoystickCoordinates joystickCoordinates, int throttlePercentage) {
        return new BleMotorCoordinates(joystickCoordinates, throttlePercentage);
    }

    @Override
    public MotorCoordinates getMotorCoordinates(float power, int degrees) {
        // As BleRobotManager: null when power is outside -1..1.
        return (Math.abs(power) > 1) ? null : new BleMotorCoordinates(power, degrees);
    }

    @Override
    public RobotDataManager getRobotDataManager() {
        return robotDataManager;
    }

    @Override
    public Robot getRobot() {
        return robot;
    }

    @Override
    public Robot3DVector getRotation() {
        return new BleRobot3DVector();
    }

    @Override
    public Robot3DVector getAcceleration() {
        return new BleRobot3DVector();
    }

    /**
     * As BleRobotManager: one motor update at full power covers 1/63 foot per update frequency.
     */
    @Override
    public double getDrivingDistance(double leftPower, double rightPower) {
        return (Math.abs(leftPower) / MAX_MOTOR_POWER) / motorUpdateFrequency;
    }

    @Override
    public double getDrivingTime() {
        return 1.0 / motorUpdateFrequency;
    }

    /**
     * A listener already registered is not added twice; one implementing several listener
     * interfaces is registered for each. The fake robot has no infrared, IMU feature or light
     * sensor, so those listeners are not kept.
     */
    public void addRobotListener(RobotListener l) {
        if (l instanceof RobotConnectionListener) {
            if (!connectionListeners.contains(l))
                connectionListeners.add((RobotConnectionListener) l);
        }
        addTo(batteryLevelListeners, l, BatteryLevelListener.class);
        addTo(motorStateListeners, l, RobotMotorStateListener.class);
        addTo(imuListeners, l, RobotIMUListener.class);
        addTo(servoConfigListeners, l, ServoConfigListener.class);
    }

    public void removeRobotListener(RobotListener l) {
        if (l instanceof RobotConnectionListener) {
            connectionListeners.remove(l);
        }
        batteryLevelListeners.remove(l);
        motorStateListeners.remove(l);
        imuListeners.remove(l);
        servoConfigListeners.remove(l);
    }

    private static <T> void addTo(List<T> listeners, RobotListener l, Class<T> type) {
        if (type.isInstance(l) && !listeners.contains(l)) {
            listeners.add(type.cast(l));
        }
    }

    @Override
    public void enableIMUMeasurements(boolean enable) {
        bIMUEnabled = enable;
    }

    @Override
    public void readRobotConfiguration() {
    }

    @Override
    public void readBatteryLevel(final BatteryLevelCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                robot.setBatteryLevel(BATTERY_LEVEL);
                callback.batteryLevelRead(BATTERY_LEVEL);
                for (BatteryLevelListener listener : new ArrayList<>(batteryLevelListeners)) {
                    listener.batteryLevelChanged(MockRobotManager.this, BATTERY_LEVEL);
                }
            }
        });
    }

    @Override
    public void readFirmwareVersion(final FirmwareVersionCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.firmwareVersionRead(MockRobotSearchManager.getFirmwareVersion(robot.getRobotAddress()));
            }
        });
    }

    /**
     * The robot streams its motor state, and its IMU where asked, at the given rates; zero rates stop
     * the stream.
     */
    @Override
    public void setConfigUpdatesFreq(ConfigUpdatesFreq updatesFreq) {
        imuUpdateFrequency = updatesFreq.getImuUpdateFrequency();
        if (updatesFreq.getMotorUpdateFrequency() > 0) {
            motorUpdateFrequency = updatesFreq.getMotorUpdateFrequency();
            if (!bStreaming) {
                bStreaming = true;
                handler.post(updateRunnable);
            }
        } else {
            stopStreaming();
        }
    }

    @Override
    public void setUUID(String uuid) {
        MockRobotSearchManager.setAdvertisedUUID(robot.getRobotAddress(), uuid);
    }

    @Override
    public void setRobotEyeColor(LEDColor ledColor) {
       // Only stored so getCurrentLEDColor can return it; null until first set.
       this.currentLEDColor = ledColor;
    }

    @Override
    public void sendInfrared(Infrared infrared) {

    }

    /**
     * The robot switches off, so its link drops as a lost one does.
     */
    @Override
    public void powerDownRobot() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dropLink(true);
            }
        });
    }

    @Override
    public void driveRobotMotors(MotorCoordinates motorCoordinates) {
        LoggerProvider.getInstance().logDebugging(TAG, "driveRobotMotors: " + motorCoordinates);
        // Scaled as the robot's drive command is: motor by 63, servo by 20.
        motorPower = (byte) (MAX_MOTOR_POWER * motorCoordinates.getLeft());
        servoPosition = (byte) (MAX_SERVO_POSITION * motorCoordinates.getRight());
    }

    @Override
    public void stopDrivingRobotMotors() {
        motorPower = 0;
        servoPosition = 0;
    }

    @Override
    public void enabledWiggle(boolean isEnabled) {
        LoggerProvider.getInstance().logDebugging(TAG, "Wiggle enable " + isEnabled);
    }

    @Override
    public LEDColor getCurrentLEDColor() {
        return currentLEDColor;
    }

    @Override
    public void readServoConfig() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ServoConfig config = new ServoConfig(getServoConfig());
                for (ServoConfigListener listener : new ArrayList<>(servoConfigListeners)) {
                    listener.servoConfigChanged(MockRobotManager.this, config);
                }
            }
        });
    }

    @Override
    public void setServoConfig(ServoConfig config) {
        synchronized (servoConfigs) {
            servoConfigs.put(robot.getRobotAddress(), new ServoConfig(config));
        }
        // As the robot's controller does, the config is read back after the write.
        readServoConfig();
    }

    private ServoConfig getServoConfig() {
        synchronized (servoConfigs) {
            ServoConfig config = servoConfigs.get(robot.getRobotAddress());
            if (config == null) {
                config = new ServoConfig();
                config.center = 128;
                config.rightLimit = -100;
                config.leftLimit = 100;
                servoConfigs.put(robot.getRobotAddress(), config);
            }
            return config;
        }
    }

    private void stopStreaming() {
        bStreaming = false;
        handler.removeCallbacks(updateRunnable);
    }

    /**
     * One update of the stream: the motor state of the last drive command (direct mode), then an
     * IMU reading.
     */
    private void sendUpdates() {
        MotorState motorState = new BleMotorState(new byte[]{0, motorPower, servoPosition, 0, 0, 0, 0, 0, 0});
        robotDataManager.addMotorData(motorState);
        for (RobotMotorStateListener listener : new ArrayList<>(motorStateListeners)) {
            listener.motorStateChanged(this, motorState);
        }
        if (bIMUEnabled && imuUpdateFrequency > 0) {
            IMU imu = new BleIMU(imuConfig, IMU_AT_REST);
            robotDataManager.addIMUData(imu);
            for (RobotIMUListener listener : new ArrayList<>(imuListeners)) {
                listener.imuChanged(this, imu);
            }
        }
    }
}
