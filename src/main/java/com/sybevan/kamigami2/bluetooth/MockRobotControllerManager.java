/*
 * Implements RobotControllerManager with no Bluetooth traffic at all, so callers can run without a
 * robot. Listeners are never stored or called, and reads never answer their ReadValueListener.
 * Apart from the two drive methods and enableWiggle, which log their arguments at debugging level,
 * every method does nothing.
 */
package com.sybevan.kamigami2.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.IMU2Config;
import com.sybevan.kamigami2.managers.robot.models.IMUConfig;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

public class MockRobotControllerManager implements RobotControllerManager {

    private static final String TAG = MockRobotControllerManager.class.getSimpleName();

    @Override
    public void connectToDevice(BluetoothDevice device) {

    }

    @Override
    public void disconnect(BluetoothDevice device) {

    }

    /**
     * The listener is discarded, so deviceConnected and deviceDisconnected never fire through this
     * implementation.
     */
    @Override
    public void addDeviceConnectionListener(DeviceConnectionListener listener) {

    }

    @Override
    public void removeDeviceConnectionListener(DeviceConnectionListener listener) {

    }

    @Override
    public void listenNotificationSystem(SystemCharacteristicListener listener) {

    }

    @Override
    public void listenNotificationBattery(BatteryCharacteristicListener listener) {

    }

    /**
     * The listener is never invoked, so code that waits for a firmware value here waits forever.
     */
    @Override
    public void readFirmwareVersion(BluetoothDevice device, ReadValueListener readValueListener) {

    }

    /**
     * As with readFirmwareVersion, no battery value is ever delivered.
     */
    @Override
    public void readBatteryLevel(BluetoothDevice device, ReadValueListener readValueListener) {

    }

    @Override
    public void powerDown(Robot robot) {

    }

    @Override
    public void driveRobotMotorAndServo(Robot robot, MotorCoordinates motorCoordinates) {
        // Logs the coordinates through their string form instead of sending anything.
        LoggerProvider.getInstance().logDebugging(TAG, "driveRobotMotorAndServo: " + motorCoordinates);
    }

    @Override
    public void driveRobotMotors(Robot robot, MotorCoordinates motorCoordinates) {
        LoggerProvider.getInstance().logDebugging(TAG, "driveRobotMotors: " + motorCoordinates);
    }

    @Override
    public void setLEDColor(Robot robot, LEDColor ledColor) {

    }

    @Override
    public void sendInfrared(Robot robot, Infrared infrared) {

    }

    /**
     * Unlike the drive methods, stopping is not logged.
     */
    @Override
    public void stopDrivingRobotMotors(Robot robot) {
    }

    @Override
    public void setRobotUUID(Robot robot, String robotUUID) {
    }

    @Override
    public void requestCommandCount(Robot robot) {
    }

    @Override
    public void requestIMUConfiguration(Robot robot) {
    }

    @Override
    public void requestIMU2Configuration(Robot robot) {

    }

    /**
     * No read-back is triggered here either.
     */
    @Override
    public void setIMUConfiguration(Robot robot, IMUConfig config) {
    }

    @Override
    public void setIMU2Configuration(Robot robot, IMU2Config config) {

    }

    @Override
    public void setConfigUpdatesFreq(Robot robot, ConfigUpdatesFreq config) {

    }

    @Override
    public void enableWiggle(Robot robot, boolean enable) {
        // Logs only the requested state.
        LoggerProvider.getInstance().logDebugging(TAG, "enableWiggle: " + enable);
    }

    @Override
    public void requestServoConfiguration(Robot robot) {
    }

    @Override
    public void setServoConfig(Robot robot, ServoConfig config) {
    }
}
