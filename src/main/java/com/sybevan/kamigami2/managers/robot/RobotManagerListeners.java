package com.sybevan.kamigami2.managers.robot;

import com.sybevan.kamigami2.managers.robot.models.IMU;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LUX;
import com.sybevan.kamigami2.managers.robot.models.MotorState;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;

/**
 * Listener interfaces for robot events, registered on a robot manager.
 */
public interface RobotManagerListeners {
	/**
	 * Marker type: addRobotListener and removeRobotListener take it, and implementations decide by
	 * subtype which events a listener receives.
	 */
	public interface RobotListener {
	}

	enum RobotConnectionState {
		CONNECTED, DISCONNECTED
	}

	public interface RobotConnectionListener extends RobotListener {
		/** Called when the Robot's Connection State changes. */
		void connectedToRobot(RobotManager manager, String macAddress);

		/**
		 * isCausedByError is false for a disconnect asked for through disconnectFromRobot.
		 */
		void disconnectedFromRobot(RobotManager manager, String macAddress,
				boolean isCausedByError);
	}

	public interface ServoConfigListener extends RobotListener {

		void servoConfigChanged(RobotManager manager, ServoConfig config);
	}

	public interface RobotMotorStateListener extends RobotListener {
		/** Called when the Robot updates it's Motor state. */
		void motorStateChanged(RobotManager robotManager, MotorState motorState);
	}

	public interface BatteryLevelListener extends RobotListener {
		void batteryLevelChanged(RobotManager robotManager, int level);
	}

	public interface RobotInfraredListener extends RobotListener {
		void infraredChanged(RobotManager robotManager, Infrared infrared);
	}

	public interface RobotIMUListener extends RobotListener {
		/** Called when a new IMU update is sent from the Robot. */
		void imuChanged(RobotManager robotManager, IMU imu);
	}

	public interface RobotIMUFeatureListener extends RobotListener {
		/** Called when a IMU feature is detected. */
		void imuFeatureDetected(RobotManager robotManager,
				RobotIMUFeature robotIMUFeature);
	}

	public interface RobotLUXListener extends RobotListener {
		void luxChanged(RobotManager robotManager, LUX lux);
	}

	/**
	 * MockRobotManager keeps no infrared, IMU feature or light sensor listeners, as its robot has
	 * none.
	 */
	public void addRobotListener(RobotListener l);

	public void removeRobotListener(RobotListener l);
}
