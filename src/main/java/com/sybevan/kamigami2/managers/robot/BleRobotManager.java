/*
 * Adapts a robot reached over Bluetooth LE to the RobotManager interface. Commands such as
 * driving, LED colour, infrared, servo and IMU configuration and power-down are forwarded to a
 * RobotControllerManager. Raw notification packets coming back are turned into model objects. Each
 * system packet is dispatched on its first byte; motor, infrared and IMU readings are stored in
 * the RobotDataManager and then passed to per-kind listener lists. Connection state uses three
 * flags and a retry counter: connectToRobot resets them, deviceConnected pushes the cached IMU
 * configurations to the robot, and deviceDisconnected retries up to three times when the link
 * drops before any connection succeeded. An IMU configuration reported by the robot replaces the
 * cached one, and later IMU packets are decoded with it.
 */
package com.sybevan.kamigami2.managers.robot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.Nullable;

import com.sybevan.kamigami2.bluetooth.RobotControllerManager;
import com.sybevan.kamigami2.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.BleIMU;
import com.sybevan.kamigami2.managers.robot.models.BleIMUConfig;
import com.sybevan.kamigami2.managers.robot.models.BleInfrared;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.BleMotorState;
import com.sybevan.kamigami2.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.IMU2Config;
import com.sybevan.kamigami2.managers.robot.models.IMUConfig;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.LUX;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives system and battery notifications for its whole lifetime, because the constructor
 * registers it for them. It receives connection callbacks only between connectToRobot and
 * disconnectFromRobot.
 */
public class BleRobotManager
        implements RobotManager,
        RobotControllerManager.DeviceConnectionListener,
        RobotControllerManager.SystemCharacteristicListener,
        RobotControllerManager.BatteryCharacteristicListener {
    private static final String TAG = "BleRobotManager";

    /**
     * Number of retries deviceDisconnected makes when the link drops before deviceConnected has
     * fired for the current attempt. With 3, a device that keeps failing immediately gets four
     * connectToDevice calls in all: the first plus three retries.
     */
    private static final int MAX_CONNECTION_ATTEMPTS = 3;

    private final BluetoothAdapter adapter;
    private final RobotDataManager robotDataManager;
    private final RobotControllerManager robotControllerManager;
    private final Robot robot;
    /**
     * Retries made since the last connectToRobot; compared against MAX_CONNECTION_ATTEMPTS in
     * deviceDisconnected.
     */
    private int connectionAttempts;
    /**
     * Becomes true in deviceConnected and is cleared by connectToRobot and disconnectFromRobot.
     * While it is false, a disconnect triggers a retry instead of a listener notification, as long
     * as retries remain.
     */
    private boolean bHasConnected;
    /**
     * Live link state returned by isConnected; set in deviceConnected and cleared by either
     * disconnect path.
     */
    private boolean bIsConnected;
    /**
     * Set only by disconnectFromRobot and cleared by connectToRobot. Its inverse is passed to
     * disconnectedFromRobot as the "unexpected" flag.
     */
    private boolean bHasManuallyDisconnected;

    /**
     * These plain lists are kept free of duplicates by the add helpers. The update methods iterate
     * over a copy, so a listener may add or remove listeners from inside its callback.
     */
    private final List<RobotManagerListeners.BatteryLevelListener> batteryLevelListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotMotorStateListener> motorStateListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotInfraredListener> infraredListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotIMUListener> imuListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotIMUFeatureListener> imuFeatureListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotLUXListener> luxListeners = new ArrayList<>();
    private final List<RobotManagerListeners.RobotConnectionListener> connectionListeners = new ArrayList<>();
    /**
     * CopyOnWriteArrayList gives duplicate-free adds through addIfAbsent and snapshot iteration,
     * so the servo loop can iterate over it directly without copying.
     */
    private final CopyOnWriteArrayList<RobotManagerListeners.ServoConfigListener> servoConfigListeners = new CopyOnWriteArrayList<>();

    /**
     * Last colour passed to setRobotEyeColor; null until the first call.
     */
    private LEDColor currentLEDColor;

    /**
     * Created from the first IMU packet handled while measurements are enabled, then updated in
     * place. getRotation and getAcceleration read from it.
     */
    private IMU imu;
    private boolean imuMeasurementsEnabled;
    /**
     * Timestamp returned by the previous imu.update and fed into the next one; reset to 0 whenever
     * measurement enabling actually changes.
     */
    private long lastIMUTimestamp;
    /**
     * Used to decode IMU packets until the robot reports its own configuration, and sent to the
     * robot on every connection.
     */
    private IMUConfig robotIMUConfig = new BleIMUConfig(IMUConfig.AccelerationScale.ACCELERATION_SCALE_4G,
            IMUConfig.RotationScale.ROTATION_SCALE_2000DPS,
            true);
    /**
     * Its tap and high-g fields are filled in by the constructor; the whole object is replaced
     * when an IMU2Config packet arrives.
     */
    private IMU2Config robotIMU2Config = new IMU2Config();

    /**
     * Last servo configuration decoded from a ServoConfig packet; setServoConfig does not write to
     * it.
     */
    private ServoConfig servoConfig;

    /**
     * Supplies the motor update frequency used by getDrivingDistance and getDrivingTime.
     */
    private ConfigUpdatesFreq configUpdatesFreq = new BleConfigUpdatesFreq();

    public BleRobotManager(final BluetoothAdapter adapter,
                           final RobotDataManager robotDataManager,
                           final RobotControllerManager robotControllerManager,
                           final Robot robot) {
        this.adapter = adapter;
        this.robot = robot;
        this.robotDataManager = robotDataManager;
        this.robotControllerManager = robotControllerManager;
        // These two registrations are never undone in this class, unlike the connection listener,
        // which is added and removed per connection.
        this.robotControllerManager.listenNotificationSystem(this);
        this.robotControllerManager.listenNotificationBattery(this);

        // set the default IMU settings
        robotIMU2Config.tap.enableTap1.setVal(0);
        robotIMU2Config.tap.enableTap2.setVal(1);
        robotIMU2Config.tap.threshold.setVal(8);
        robotIMU2Config.tap.tap2Duration.setVal(4);

        // Like the tap values, these defaults are sent by deviceConnected unless an IMU2Config
        // packet from the robot has already replaced the whole object.
        robotIMU2Config.highg.enableX.setVal(1);
        robotIMU2Config.highg.enableY.setVal(0);
        robotIMU2Config.highg.enableZ.setVal(0);
        robotIMU2Config.highg.hysteresis.setVal(1);
        robotIMU2Config.highg.threshold.setVal(59);
        robotIMU2Config.highg.duration.setVal(9);
    }

    /**
     * Resolves the robot's stored address through the adapter. Any exception is swallowed and null
     * is returned, and each caller here then skips its action, so an unusable address makes
     * connect, disconnect and the reads silently do nothing.
     */
    private BluetoothDevice getDevice() {
        BluetoothDevice device = null;
        try {
            device = adapter.getRemoteDevice(robot.getRobotAddress());
        } catch (Exception e) {
        }
        return device;
    }

    @Override
    public MotorCoordinates getMotorCoordinates(final JoystickCoordinates joystickCoordinates,
                                                final int throttlePercentage) {
        return new BleMotorCoordinates(joystickCoordinates, throttlePercentage);
    }

    @Override
    public @Nullable MotorCoordinates getMotorCoordinates(final float power, final int degrees) {
        // Returns null when power is outside -1..1, so callers must handle a null result.
        return (Math.abs(power) > 1) ? null : new BleMotorCoordinates(power, degrees);
    }

    /**
     * Returns the fraction of MAX_MOTOR_POWER spent in one motor update period, ignoring sign. For
     * example, leftPower at half of MAX_MOTOR_POWER with a frequency of 10 gives 0.5 / 10 = 0.05.
     * Only leftPower is read, so a zero left power yields 0 whatever rightPower is.
     */
    @Override
    public double getDrivingDistance(double leftPower, double rightPower) {
        double distance = 0;
        if (leftPower != 0) {
            distance = (Math.abs(leftPower) / MAX_MOTOR_POWER) / configUpdatesFreq.getMotorUpdateFrequency();
        }
        return distance;
    }

    /**
     * One motor update period; a frequency of 20 gives 1.0 / 20 = 0.05.
     */
    @Override
    public double getDrivingTime() {
        return 1.0 / configUpdatesFreq.getMotorUpdateFrequency();
    }

    @Override
    public Robot3DVector getRotation() {
        return imu == null ? new BleRobot3DVector(0, 0, 0) : imu.getRotation();
    }

    @Override
    public Robot3DVector getAcceleration() {
        return imu == null ? new BleRobot3DVector(0, 0, 0) : imu.getAcceleration();
    }

    /**
     * Acts only on a real change, so repeated calls with the same value keep the running
     * timestamp. The existing imu object is kept either way; only its timestamp chain restarts
     * from 0.
     */
    @Override
    public void enableIMUMeasurements(boolean enable) {
        if (enable != imuMeasurementsEnabled) {
            imuMeasurementsEnabled = enable;
            lastIMUTimestamp = 0;
        }
    }

    @Override
    public void enabledWiggle(boolean isEnabled) {
        if (robotControllerManager != null) {
            this.robotControllerManager.enableWiggle(this.robot, isEnabled);
        }
    }

    /**
     * One object may implement several listener interfaces. Each matching instanceof check adds it
     * to that kind's list, so a single registration covers every interface it implements, and
     * registering twice adds nothing.
     */
    @Override
    public void addRobotListener(final RobotManagerListeners.RobotListener robotListener) {
        if (robotListener instanceof RobotManagerListeners.RobotConnectionListener) {
            addRobotConnectionListener((RobotManagerListeners.RobotConnectionListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.BatteryLevelListener) {
            addBatteryLevelListener((RobotManagerListeners.BatteryLevelListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotMotorStateListener) {
            addMotorStateListener((RobotManagerListeners.RobotMotorStateListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotInfraredListener) {
            addInfraredListener((RobotManagerListeners.RobotInfraredListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotIMUListener) {
            addIMUListener((RobotManagerListeners.RobotIMUListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotIMUFeatureListener) {
            addIMUFeatureListener((RobotManagerListeners.RobotIMUFeatureListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotLUXListener) {
            addLUXListener((RobotManagerListeners.RobotLUXListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.ServoConfigListener) {
            servoConfigListeners.addIfAbsent((RobotManagerListeners.ServoConfigListener) robotListener);
        }
    }

    /**
     * Mirrors addRobotListener. Removing a listener that is not registered leaves the lists
     * unchanged, because List.remove then simply returns false.
     */
    @Override
    public void removeRobotListener(final RobotManagerListeners.RobotListener robotListener) {
        if (robotListener instanceof RobotManagerListeners.RobotConnectionListener) {
            removeRobotConnectionListener((RobotManagerListeners.RobotConnectionListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.BatteryLevelListener) {
            removeBatteryLevelListener((RobotManagerListeners.BatteryLevelListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotMotorStateListener) {
            removeMotorStateListener((RobotManagerListeners.RobotMotorStateListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotInfraredListener) {
            removeInfraredListener((RobotManagerListeners.RobotInfraredListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotIMUListener) {
            removeIMUListener((RobotManagerListeners.RobotIMUListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotIMUFeatureListener) {
            removeIMUFeatureListener((RobotManagerListeners.RobotIMUFeatureListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.RobotLUXListener) {
            removeLUXListener((RobotManagerListeners.RobotLUXListener) robotListener);
        }
        if (robotListener instanceof RobotManagerListeners.ServoConfigListener) {
            servoConfigListeners.remove(robotListener);
        }
    }

    /**
     * contains relies on equals, so two listeners that compare equal count as one registration.
     */
    private void addRobotConnectionListener(final RobotManagerListeners.RobotConnectionListener robotConnectionListener) {
        if (!this.connectionListeners.contains(robotConnectionListener)) {
            this.connectionListeners.add(robotConnectionListener);
        }
    }

    private void removeRobotConnectionListener(final RobotManagerListeners.RobotConnectionListener robotConnectionListener) {
        this.connectionListeners.remove(robotConnectionListener);
    }

    private void addBatteryLevelListener(final RobotManagerListeners.BatteryLevelListener batteryLevelListener) {
        if (!this.batteryLevelListeners.contains(batteryLevelListener)) {
            this.batteryLevelListeners.add(batteryLevelListener);
        }
    }

    private void removeBatteryLevelListener(final RobotManagerListeners.BatteryLevelListener batteryLevelListener) {
        this.batteryLevelListeners.remove(batteryLevelListener);
    }

    private void addMotorStateListener(final RobotManagerListeners.RobotMotorStateListener robotMotorStateListener) {
        if (!this.motorStateListeners.contains(robotMotorStateListener)) {
            this.motorStateListeners.add(robotMotorStateListener);
        }
    }

    private void removeMotorStateListener(final RobotManagerListeners.RobotMotorStateListener robotMotorStateListener) {
        this.motorStateListeners.remove(robotMotorStateListener);
    }

    private void addInfraredListener(final RobotManagerListeners.RobotInfraredListener robotInfraredListener) {
        if (!this.infraredListeners.contains(robotInfraredListener)) {
            this.infraredListeners.add(robotInfraredListener);
        }
    }

    private void removeInfraredListener(final RobotManagerListeners.RobotInfraredListener robotInfraredListener) {
        this.infraredListeners.remove(robotInfraredListener);
    }

    private void addLUXListener(final RobotManagerListeners.RobotLUXListener robotLUXListener) {
        if (!this.luxListeners.contains(robotLUXListener)) {
            this.luxListeners.add(robotLUXListener);
        }
    }

    private void removeLUXListener(final RobotManagerListeners.RobotLUXListener robotLUXListener) {
        this.luxListeners.remove(robotLUXListener);
    }

    private void addIMUListener(final RobotManagerListeners.RobotIMUListener robotIMUListener) {
        if (!this.imuListeners.contains(robotIMUListener)) {
            this.imuListeners.add(robotIMUListener);
        }
    }

    private void removeIMUListener(final RobotManagerListeners.RobotIMUListener robotIMUListener) {
        this.imuListeners.remove(robotIMUListener);
    }

    private void addIMUFeatureListener(final RobotManagerListeners.RobotIMUFeatureListener robotIMUFeatureListener) {
        if (!this.imuFeatureListeners.contains(robotIMUFeatureListener)) {
            this.imuFeatureListeners.add(robotIMUFeatureListener);
        }
    }

    private void removeIMUFeatureListener(final RobotManagerListeners.RobotIMUFeatureListener robotIMUFeatureListener) {
        this.imuFeatureListeners.remove(robotIMUFeatureListener);
    }

    /**
     * True from deviceConnected until deviceDisconnected or disconnectFromRobot runs.
     */
    @Override
    public boolean isConnected() {
        return this.bIsConnected;
    }


    @Override
    public void connectToRobot() {
        // Clears both flags and the retry count so the retry logic and the "unexpected" disconnect
        // flag apply to this new attempt.
        this.bHasConnected = false;
        this.bHasManuallyDisconnected = false;
        this.connectionAttempts = 0;

        // If the address cannot be resolved, no connection is attempted and no listener is told
        // anything.
        BluetoothDevice bluetoothDevice = getDevice();
        if (bluetoothDevice != null) {
            // Registering before connecting means the deviceConnected and deviceDisconnected
            // callbacks for this attempt reach this object.
            robotControllerManager.addDeviceConnectionListener(this);
            robotControllerManager.connectToDevice(bluetoothDevice);
        }
    }

    /**
     * Sets the manual flag before notifying, so listeners get unexpected = false. Listeners are
     * notified here directly rather than through deviceDisconnected, and afterwards this object
     * stops receiving connection callbacks.
     */
    @Override
    public void disconnectFromRobot() {
        this.bHasConnected = false;
        this.bHasManuallyDisconnected = true;
        this.bIsConnected = false;

        BluetoothDevice bluetoothDevice = getDevice();
        if (bluetoothDevice != null) {
            this.robotControllerManager.disconnect(bluetoothDevice);
            updateRobotConnectionListeners(bluetoothDevice.getAddress(), RobotManagerListeners.RobotConnectionState.DISCONNECTED);
            this.robotControllerManager.removeDeviceConnectionListener(this);
        }
    }

    @Override
    public void powerDownRobot() {
        if (robotControllerManager != null) {
            robotControllerManager.powerDown(this.robot);
        }
    }

    /**
     * The coordinates go to the controller unchanged; a null from getMotorCoordinates(power,
     * degrees) is passed on as it is.
     */
    @Override
    public void driveRobotMotors(final MotorCoordinates motorCoordinates) {
        if (robotControllerManager != null) {
            robotControllerManager.driveRobotMotorAndServo(this.robot, motorCoordinates);
        }
    }

    @Override
    public void stopDrivingRobotMotors() {
        if (robotControllerManager != null) {
            robotControllerManager.stopDrivingRobotMotors(this.robot);
        }
    }

    /**
     * The colour is cached before sending, so getCurrentLEDColor reports the last requested colour
     * and not a value confirmed by the robot.
     */
    @Override
    public void setRobotEyeColor(final LEDColor ledColor) {
        this.currentLEDColor = ledColor;
        if (robotControllerManager != null) {
            robotControllerManager.setLEDColor(this.robot, ledColor);
        }
    }

    @Override
    public LEDColor getCurrentLEDColor() {
        return this.currentLEDColor;
    }

    /**
     * Sent infrared is recorded in the data manager as well, just like infrared received in
     * systemCharacteristicChanged.
     */
    @Override
    public void sendInfrared(final Infrared infrared) {
        if (robotControllerManager != null) {
            robotControllerManager.sendInfrared(this.robot, infrared);
        }
        robotDataManager.addInfraredData(infrared);
    }

    /**
     * Hyphens are stripped before sending, so "ab-cd" becomes "abcd".
     */
    @Override
    public void setUUID(String uuid) {
        if (robotControllerManager != null) {
            robotControllerManager.setRobotUUID(robot, uuid.replace("-", ""));
        }
    }

    /**
     * The callback receives the first byte of the reply through getBatteryLevel. It is never
     * called if the device cannot be resolved.
     */
    @Override
    public void readBatteryLevel(final BatteryLevelCallback callback) {
        BluetoothDevice device = getDevice();
        if (device != null) {
            robotControllerManager
                    .readBatteryLevel(device, new RobotControllerManager.ReadValueListener() {
                @Override
                public void readValue(byte[] values) {
                    callback.batteryLevelRead(getBatteryLevel(values));
                }
            });
        }
    }

    /**
     * The reply is decoded as UTF-8 and only the text before the first space is passed on, so "1.2
     * build" yields "1.2". A null reply is ignored and the callback is not called.
     */
    @Override
    public void readFirmwareVersion(final FirmwareVersionCallback callback) {
        BluetoothDevice device = getDevice();
        if (device != null) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "reading firmware version...");
            this.robotControllerManager
                    .readFirmwareVersion(device, new RobotControllerManager.ReadValueListener() {
                @Override
                public void readValue(byte[] values) {
                    if (values != null) {
                        String version = new String(values, StandardCharsets.UTF_8);
                        callback.firmwareVersionRead(version.split(" ")[0]);
                        LoggerProvider.getInstance().logNiceToKnow(TAG, "firmware version: " + version);
                    }
                }
            });
        }
    }

    /**
     * Only requests the configurations; the replies arrive later as IMUConfig and IMU2Config
     * packets, which replace the cached configurations in systemCharacteristicChanged.
     */
    @Override
    public void readRobotConfiguration() {
        if (robotControllerManager != null) {
            robotControllerManager.requestIMUConfiguration(robot);
            robotControllerManager.requestIMU2Configuration(robot);
        }
    }

    /**
     * The reply arrives as a ServoConfig packet and reaches servo listeners through
     * systemCharacteristicChanged.
     */
    @Override
    public void readServoConfig() {
        if (robotControllerManager != null) {
            robotControllerManager.requestServoConfiguration(robot);
        }
    }

    @Override
    public void setServoConfig(ServoConfig servoConfig) {
        if (robotControllerManager != null) {
            robotControllerManager.setServoConfig(robot, servoConfig);
        }
    }

    /**
     * The local frequency is replaced only after it has been sent, and getDrivingDistance and
     * getDrivingTime use it from then on.
     */
    @Override
    public void setConfigUpdatesFreq(final ConfigUpdatesFreq configUpdatesFreq) {
        if (robotControllerManager != null) {
            robotControllerManager.setConfigUpdatesFreq(robot, configUpdatesFreq);
            this.configUpdatesFreq = configUpdatesFreq;
        }
    }

    /**
     * The level is stored on the Robot before listeners run, so listeners that read the robot see
     * the new value.
     */
    private void updateBatteryListeners(final int batteryLevel) {
        this.robot.setBatteryLevel(batteryLevel);
        List<RobotManagerListeners.BatteryLevelListener> listeners = new ArrayList<>(batteryLevelListeners);
        for (RobotManagerListeners.BatteryLevelListener listener : listeners) {
            if (listener != null) {
                listener.batteryLevelChanged(this, batteryLevel);
            }
        }
    }

    private void updateMotorStateListeners(final MotorState motorState) {
        List<RobotManagerListeners.RobotMotorStateListener> listeners = new ArrayList<>(motorStateListeners);
        for (RobotManagerListeners.RobotMotorStateListener listener : listeners) {
            if (listener != null) {
                listener.motorStateChanged(this, motorState);
            }
        }
    }

    private void updateInfraredListeners(final Infrared infrared) {
        List<RobotManagerListeners.RobotInfraredListener> listeners = new ArrayList<>(infraredListeners);
        for (RobotManagerListeners.RobotInfraredListener listener : listeners) {
            if (listener != null) {
                listener.infraredChanged(this, infrared);
            }
        }
    }

    private void updateIMUListeners(final IMU imu) {
        List<RobotManagerListeners.RobotIMUListener> listeners = new ArrayList<>(imuListeners);
        for (RobotManagerListeners.RobotIMUListener listener : listeners) {
            if (listener != null) {
                listener.imuChanged(this, imu);
            }
        }
    }

    private void updateIMUFeatureListeners(final RobotIMUFeature robotIMUFeature) {
        List<RobotManagerListeners.RobotIMUFeatureListener> listeners = new ArrayList<>(imuFeatureListeners);
        for (RobotManagerListeners.RobotIMUFeatureListener listener : listeners) {
            if (listener != null) {
                listener.imuFeatureDetected(this, robotIMUFeature);
            }
        }
    }

    private void updateLUXListeners(final LUX lux) {
        List<RobotManagerListeners.RobotLUXListener> listeners = new ArrayList<>(this.luxListeners);
        for (RobotManagerListeners.RobotLUXListener listener : listeners) {
            if (listener != null) {
                listener.luxChanged(this, lux);
            }
        }
    }

    /**
     * CONNECTED maps to connectedToRobot and DISCONNECTED to disconnectedFromRobot; any other
     * state notifies nobody. The unexpected flag is true unless disconnectFromRobot ran after the
     * last connectToRobot.
     */
    private void updateRobotConnectionListeners(final String address,
                                                final RobotManagerListeners.RobotConnectionState connectionState) {
        List<RobotManagerListeners.RobotConnectionListener> listeners = new ArrayList<>(connectionListeners);
        for (RobotManagerListeners.RobotConnectionListener listener : listeners) {
            if (listener != null) {
                if (connectionState == RobotManagerListeners.RobotConnectionState.CONNECTED) {
                    listener.connectedToRobot(this, address);
                } else if (connectionState == RobotManagerListeners.RobotConnectionState.DISCONNECTED) {
                    listener.disconnectedFromRobot(this, address, !this.bHasManuallyDisconnected);
                }
            }
        }
    }

    /**
     * Returns the first byte widened to int, and 0 for an empty array.
     */
    private int getBatteryLevel(final byte[] data) {
        return (data.length >= 1) ? data[0] : 0;
    }

    /**
     * Drops the leading type byte, so {code, a, b} becomes {a, b}. A one-byte packet gives an
     * empty payload; callers only pass non-empty arrays.
     */
    private byte[] getPayloadFromArray(final byte[] data) {
        byte[] payloadData = new byte[data.length - 1];
        for (int i = 1; i < data.length; i++) {
            payloadData[i - 1] = data[i];
        }
        return payloadData;
    }

    /**
     * The flags are set before notifying so that listeners calling isConnected see true. The
     * cached IMU configurations are then pushed so the robot matches what IMU decoding here
     * assumes.
     */
    @Override
    public void deviceConnected(final BluetoothDevice device) {
        this.bHasConnected = true;
        this.bIsConnected = true;

        updateRobotConnectionListeners(device.getAddress(), RobotManagerListeners.RobotConnectionState.CONNECTED);
        robotControllerManager.setIMUConfiguration(robot, robotIMUConfig);
        robotControllerManager.setIMU2Configuration(robot, robotIMU2Config);
    }

    @Override
    public void deviceDisconnected(final BluetoothDevice device) {
        // Trace for a link that keeps dropping before connecting: attempts go 0→1, 1→2 and 2→3,
        // each with a reconnect, and the fourth drop notifies DISCONNECTED. After a successful
        // connection, any drop notifies listeners immediately.
        this.bIsConnected = false;

        // keep trying to connect if it loses connection right away
        if (!this.bHasConnected && this.connectionAttempts < MAX_CONNECTION_ATTEMPTS) {
            this.connectionAttempts++;
            robotControllerManager.connectToDevice(device);
        } else {
            updateRobotConnectionListeners(device.getAddress(),
                                           RobotManagerListeners.RobotConnectionState.DISCONNECTED);
        }
    }

    /**
     * Battery notifications share getBatteryLevel with readBatteryLevel, so an empty payload
     * reports 0.
     */
    @Override
    public void batteryCharacteristicChanged(final String deviceAddress, final byte[] data) {
        updateBatteryListeners(getBatteryLevel(data));
    }

    /**
     * The first byte selects the packet type. Empty packets and unmatched codes are ignored, and
     * the branches are tested in order, so an IMU packet that arrives while measurements are
     * disabled falls through to the later checks.
     */
    @Override
    public void systemCharacteristicChanged(final String deviceAddress, final byte[] data) {
        if (data.length > 0) {
            if (data[0] == RobotControllerManager.RobotReadResponse.Motor.getCode()) {
                byte[] payloadData = getPayloadFromArray(data);
                MotorState motorState = new BleMotorState(payloadData);
                robotDataManager.addMotorData(motorState);
                updateMotorStateListeners(motorState);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.IR.getCode()) {
                // Reads the three bytes after the type byte directly, so an IR packet is expected
                // to be at least four bytes long.
                Infrared infrared = new BleInfrared(data[1], data[2], data[3]);
                robotDataManager.addInfraredData(infrared);
                updateInfraredListeners(infrared);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.IMU.getCode() && imuMeasurementsEnabled) {
                // IMU packets are used only while enableIMUMeasurements(true) is in effect.
                byte[] payloadData = getPayloadFromArray(data);
                // The first packet builds the IMU from its payload. Later packets update the same
                // object with the previous timestamp, and the returned timestamp is kept for the
                // next one. Both paths decode with the current robotIMUConfig.
                if (this.imu == null) {
                    imu = new BleIMU(this.robotIMUConfig, payloadData);
                } else {
                    lastIMUTimestamp = imu.update(this.robotIMUConfig, payloadData, lastIMUTimestamp);
                }
                robotDataManager.addIMUData(imu);
                updateIMUListeners(imu);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.IMUConfig.getCode()) {
                byte[] payloadData = getPayloadFromArray(data);
                // The payload holds, in order, acceleration scale, rotation scale and a flag where
                // any nonzero byte means true. The result decodes all later IMU packets and is
                // what deviceConnected sends next time.
                robotIMUConfig = new BleIMUConfig(payloadData[0],
                        payloadData[1],
                        payloadData[2]
                                == 0 ? false : true);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.IMU2Config.getCode()) {
                byte[] payloadData = getPayloadFromArray(data);
                robotIMU2Config = new IMU2Config(payloadData);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.IMU2.getCode()) {
                // Unlike the other branches, the full packet including the type byte is handed to
                // BleRobotIMUFeature.
                RobotIMUFeature robotIMUFeature = new BleRobotIMUFeature(data);
                // don't store this data
                updateIMUFeatureListeners(robotIMUFeature);
            } else if (data[0] == RobotControllerManager.RobotReadResponse.ServoConfig.getCode()) {
                byte[] payloadData = getPayloadFromArray(data);
                // A valid payload has exactly three bytes in the order center, right limit, left
                // limit. Other lengths are logged and leave the previous servoConfig in place
                // without notifying anyone.
                if (payloadData.length != 3) {
                    LoggerProvider.getInstance().logUnexpectedError(TAG, "Received Servo Config of the wrong length.  Expected 3, received " + payloadData.length);
                } else {
                    servoConfig = new ServoConfig();
                    servoConfig.center = payloadData[0];
                    servoConfig.rightLimit = payloadData[1];
                    servoConfig.leftLimit = payloadData[2];

                    for (RobotManagerListeners.ServoConfigListener listener : servoConfigListeners) {
                        listener.servoConfigChanged(this, servoConfig);
                    }
                }
            }
        }
    }

    @Override
    public RobotDataManager getRobotDataManager() {
        return this.robotDataManager;
    }

    @Override
    public Robot getRobot() {
        return this.robot;
    }

    /**
     * Only five lists are emptied; connection, IMU feature and servo listeners stay registered.
     */
    @Override
    public void clearListeners() {
        this.batteryLevelListeners.clear();
        this.motorStateListeners.clear();
        this.infraredListeners.clear();
        this.imuListeners.clear();
        this.luxListeners.clear();
    }
}
