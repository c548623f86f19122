package com.sybevan.kamigami2.managers.robot;

import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.Robot3DVector;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.managers.robotdata.RobotDataManager;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;

/**
 * Extends RobotManagerListeners, so every manager also accepts and removes listeners.
 */
public interface RobotManager extends RobotManagerListeners {

	/**
	 * Upper limits shared by all implementations.
	 */
	byte MAX_SERVO_POSITION = 20;
	byte MAX_MOTOR_POWER = 63;
	byte MAX_MOTOR_UPDATE_RATE = 20;
	byte MAX_IMU_RATE = 20;
	double MAX_FEET_PER_SECOND = 1.0;
	/**
	 * Matches the 1023 divisor BleLUX uses to turn a raw reading into a percentage, so a reading
	 * of 1023 is 100%.
	 */
	short MAX_LUX_VALUE = 1023;
	/**
	 * Upper end of the 0 to 100 throttle range accepted by getMotorCoordinates.
	 */
	int MAX_JOYSTICK_THROTTLE_PERCENTAGE = 100;

	public interface BatteryLevelCallback {
		/**
		 * Receives the battery level as a percentage.
		 */
		public void batteryLevelRead(int percent);
	}

	public interface FirmwareVersionCallback {
		public void firmwareVersionRead(String version);
	}

	/**
	 * Drops registered listeners; connection and servo config listeners stay registered.
	 */
	void clearListeners();

	void connectToRobot();

	void disconnectFromRobot();

	boolean isConnected();

	/**
	 * Returns the MotorCoordinates for the specified coordinates and throttle
	 * percentage.
	 * 
	 * @param coordinates
	 *            - Joystick coordinates
	 * @param throttlePercentage
	 *            - A percentage (0 to 100) value by which the joystick
	 *            coordinates must be scaled down.
	 */
	MotorCoordinates getMotorCoordinates(JoystickCoordinates coordinates,
			int throttlePercentage);

	/**
	 * Returns null when power is outside -1..1, so callers must handle a null result.
	 */
	MotorCoordinates getMotorCoordinates(float power, int degrees);

	RobotDataManager getRobotDataManager();

	/**
	 * Returns the robot connected to the manager.
	 */
	Robot getRobot();

	Robot3DVector getRotation();

	Robot3DVector getAcceleration();

	public double getDrivingDistance(double leftPower, double rightPower);

	public double getDrivingTime();

	void enableIMUMeasurements(boolean enable);

	// Read Data from the robot
	void readRobotConfiguration();

	/**
	 * The result arrives through the callback.
	 */
	void readBatteryLevel(BatteryLevelCallback callback);

	void readFirmwareVersion(FirmwareVersionCallback callback);

	void setConfigUpdatesFreq(ConfigUpdatesFreq model);

	void setUUID(String uuid);

	// BLETODO: Move this LEDColor logic to a separate Manager
	/**
	 * Modifies the eye color of the robot.
	 * 
	 * @param ledColor
	 *            - the target {@link LEDColor} to be set.
	 */
	void setRobotEyeColor(LEDColor ledColor);

	// BLETODO: Move this Infrared logic to a separate Manager
	/**
	 * Writes infrared data to the robot.
	 * 
	 * @param infrared
	 *            - {@link com.sybevan.kamigami2.managers.robot.models.Infrared
	 *            Infrared command to send to the robot.}
	 */
	void sendInfrared(Infrared infrared);

	void powerDownRobot();

	void driveRobotMotors(MotorCoordinates motorCoordinates);

	void stopDrivingRobotMotors();

	void enabledWiggle(boolean enabled);

	/**
	 * Returns the {@link LEDColor} currently set on the robot.
	 */
	LEDColor getCurrentLEDColor();

	/**
	 * Read the accessories servo configuration stored on the robot.
	 */
	void readServoConfig();

	/**
	 * Sets and saves servo configuration on the robot.
	 * 
	 * @param config
	 *            - {@link ServoConfig} target servo configuration.
	 */
	void setServoConfig(ServoConfig config);
}
