package com.sybevan.kamigami2.managers.robot;

import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.List;

public class MockRobotManager implements RobotManager {
    private static final String TAG = MockRobotManager.class.getSimpleName();

    private Robot robot;
    private boolean isConnected;
    private final List<RobotConnectionListener> connectionListeners;
    private LEDColor currentLEDColor;

    /**
     * The robot must not be null, because connect and disconnect read its address.
     */
    public MockRobotManager(Robot robot) {
        isConnected = false;
        connectionListeners = new ArrayList<>();
        this.robot = robot;
    }

    /* I am a mock robot manager! I do nothing! */
    @Override
    public void clearListeners() {
    }

    @Override
    public void connectToRobot() {
        // Set before notifying so a listener that calls isConnected() already sees the new state.
        // Listeners are notified on every call, even when already connected.
        isConnected = true;
        // Listeners must not add or remove listeners from inside the callback; the list is
        // iterated directly and would throw ConcurrentModificationException.
        for (RobotConnectionListener l : connectionListeners) {
            l.connectedToRobot(this, robot.getRobotAddress());
        }
    }

    @Override
    public void disconnectFromRobot() {
        isConnected = false;
        for (RobotConnectionListener l : connectionListeners) {
            // Always reports the disconnect as not caused by an error.
            l.disconnectedFromRobot(this, robot.getRobotAddress(), false);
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
        // Always null here, so callers of this overload get no coordinates from the mock.
        return null;
    }

    @Override
    public RobotDataManager getRobotDataManager() {
        return null;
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

    @Override
    public double getDrivingDistance(double leftPower, double rightPower) {
        return 0;
    }

    @Override
    public double getDrivingTime() {
        return 0;
    }

    /**
     * Only connection listeners are kept; other listener types are ignored, and a listener already
     * registered is not added twice.
     */
    public void addRobotListener(RobotListener l) {
        if (l instanceof RobotConnectionListener) {
            if (!connectionListeners.contains(l))
                connectionListeners.add((RobotConnectionListener) l);
        }
    }

    public void removeRobotListener(RobotListener l) {
        if (l instanceof RobotConnectionListener) {
            connectionListeners.remove(l);
        }
    }

    @Override
    public void enableIMUMeasurements(boolean enable) {
    }

    @Override
    public void readRobotConfiguration() {
    }

    @Override
    public void readBatteryLevel(BatteryLevelCallback callback) {
    }

    @Override
    public void readFirmwareVersion(FirmwareVersionCallback callback) {
    }

    @Override
    public void setConfigUpdatesFreq(ConfigUpdatesFreq updatesFreq) {
    }

    @Override
    public void setUUID(String uuid) {

    }

    @Override
    public void setRobotEyeColor(LEDColor ledColor) {
       // Only stored so getCurrentLEDColor can return it; null until first set.
       this.currentLEDColor = ledColor;
    }

    @Override
    public void sendInfrared(Infrared infrared) {

    }

    @Override
    public void powerDownRobot() {
    }

    @Override
    public void driveRobotMotors(MotorCoordinates motorCoordinates) {
        LoggerProvider.getInstance().logDebugging(TAG, "driveRobotMotors: " + motorCoordinates);
    }

    @Override
    public void stopDrivingRobotMotors() {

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
    }

    @Override
    public void setServoConfig(ServoConfig config) {

    }
}
