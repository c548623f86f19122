/*
 * Declares what a Bluetooth LE robot controller must offer, and the identifiers it uses on the
 * wire. One set of enums turns GATT service, characteristic and descriptor UUID strings into
 * java.util.UUID objects. Another set pairs command, read-response and IMU feature names with
 * one-byte codes. Callers connect or disconnect a BluetoothDevice, then reach the robot through a
 * Robot object for LED, motor, infrared, configuration and read-request operations. Every
 * operation returns void, so results that come back later reach the caller only through the nested
 * listener interfaces.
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

import java.util.UUID;

/**
 * Robot controller interface
 */
public interface RobotControllerManager {

    /**
     * As an interface field this is implicitly public, static and final, so implementers and
     * callers all read the same compile-time constant 100.
     */
    int DRIVE_OPERATION_TIMEOUT = 100;


    // GATT (Generic ATTribute Profile) services used for service and characteristic discovery
    // within a BLE connection.
    enum Services {
        ROBOT_CONTROL("708B96F0-F200-4E2F-96F0-9BC43C3A31C8"),
        ROBOT_BATTERY("0000180F-0000-1000-8000-00805F9B34FB"), //battery level
        SYSTEM("0000180A-0000-1000-8000-00805F9B34FB"); //system

        /**
         * Holds the UUID as text, and getUUID parses it again on every call, so a malformed string
         * would only show up as an IllegalArgumentException from UUID.fromString at first use, not
         * when the enum loads.
         */
        private String uuid;

        Services(String uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        public String getUUIDString() {
            return uuid;
        }
    }

    enum Characteristics {
        WRITE("708B96F1-F200-4E2F-96F0-9BC43C3A31C8"),
        NOTIFY("708B96F2-F200-4E2F-96F0-9BC43C3A31C8"),
        ROBOT_BATTERY_LEVEL("00002A19-0000-1000-8000-00805F9B34FB"), // used for Battery service
        SYSTEM_FIRMWARE_VERSION("00002A26-0000-1000-8000-00805F9B34FB"); // used for System service

        private String uuid;

        Characteristics(String uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        /**
         * @return characteristic uuid string
         */
        public String getUUIDString() {
            return uuid;
        }
    }

    /**
     * Codes are declared out of numeric order (0x20 sits between 0x04 and 0x40), so ordinal() does
     * not match the byte; the byte to send comes from getCode(). All fourteen codes are distinct.
     */
    enum RobotCommand {

        PowerDown((byte) 0x00),
        EyeColor((byte) 0x01),
        MotorDirect((byte) 0x02),
        IR((byte) 0x03),
        Wiggle((byte) 0x04),
        ReadResponse((byte) 0x20),
        ConfigIMU((byte) 0x40),
        ConfigIMU2((byte) 0x41),
        ConfigUpdates((byte) 0x21),
        UpdateUSN((byte) 0x44),
        ConfigServo((byte) 0x45),
        UpdateCommandCount((byte) 0x0E),
        Unified((byte) 0x0F),
        MotorConfigStabilization((byte) 0x11),
        ;

        private final byte code;

        RobotCommand(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return this.code;
        }
    }

    /**
     * Robot read response types to send requests
     */
    enum RobotReadResponse {
        LED((byte) 0x01),
        Motor((byte) 0x02),
        IR((byte) 0x03),
        IMU((byte) 0x05),
        IMU2((byte) 0x06),
        Data((byte) 0x07),
        IMUConfig((byte) 0x40),
        IMU2Config((byte) 0x41),
        ServoConfig((byte) 0x45),
        /**
         * These three are written in decimal, unlike the hex above: 12, 13 and 15 equal 0x0C, 0x0D
         * and 0x0F. Several codes repeat RobotCommand codes (IMUConfig and ConfigIMU are both
         * 0x40), so a byte alone does not say which enum it came from.
         */
        CommandCount((byte) 12),
        CommandNotify((byte) 13),
        StabilizationConfig((byte) 15);

        final byte code;

        RobotReadResponse(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return this.code;
        }
    }

    /**
     * Available Robot Descriptors for client:enable
     */
    enum Descriptors {
        /**
         * Written in lower case, unlike the other UUIDs. UUID.fromString ignores case, so
         * getUUID() equals the upper-case form, but comparing getUUIDString() against upper-case
         * text needs equalsIgnoreCase.
         */
        NOTIFY("00002902-0000-1000-8000-00805f9b34fb");

        private String uuid;

        Descriptors(String uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        public String getUUIDString() {
            return uuid;
        }
    }

    enum IMUFeatureType {
        AnyMotion((byte) 0x00),
        SignificantMotion((byte) 0x01),
        SingleTap((byte) 0x02),
        DoubleTap((byte) 0x03),
        Orientation((byte) 0x04),
        Flat((byte) 0x05),
        LowG((byte) 0x06),
        HighG((byte) 0x07),
        SlowMotion((byte) 0x08),
        NoMotion((byte) 0x09);

        private final byte code;

        IMUFeatureType(int i) {
            code = (byte) i;
        }

        /**
         * Overloads Enum.valueOf(String) and looks up by ordinal. This works as a code lookup only
         * because codes 0x00 to 0x09 follow declaration order: valueOf(4) gives Orientation, whose
         * code is 0x04. An argument outside 0 to 9 throws ArrayIndexOutOfBoundsException.
         */
        public static IMUFeatureType valueOf(int i) {
            return values()[i];
        }

        public byte getCode() {
            return this.code;
        }
    }
    //--------------------
    //--- Initializing ---
    //--------------------

    void addDeviceConnectionListener(DeviceConnectionListener deviceConnectionListener);

    void removeDeviceConnectionListener(DeviceConnectionListener deviceConnectionListener);

    void connectToDevice(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    void listenNotificationBattery(BatteryCharacteristicListener characteristicChangeListener);

    void listenNotificationSystem(SystemCharacteristicListener characteristicChangeListener);

    /**
     * The bytes read are handed to readValueListener.readValue instead of being returned, so
     * callers must deal with the value in that callback.
     */
    void readBatteryLevel(BluetoothDevice device, ReadValueListener readValueListener);

    void readFirmwareVersion(BluetoothDevice device, ReadValueListener readValueListener);

    //-------------------
    //--- Sending LED ---
    //-------------------

    void setLEDColor(Robot robot, LEDColor color);

    //------------------
    //--- Drive Data ---
    //------------------

    void driveRobotMotors(Robot robot, MotorCoordinates motorCoordinates);

    void driveRobotMotorAndServo(Robot robot, MotorCoordinates motorCoordinates);

    void stopDrivingRobotMotors(Robot robot);

    //----------------
    //--- Commands ---
    //----------------

    void powerDown(Robot robot);

    void enableWiggle(Robot robot, boolean enabled);

    void sendInfrared(Robot robot, Infrared infrared);

    void setRobotUUID(Robot robot, String usn);

    //--------------------
    //--- Read from Dash -----
    //--------------------

    void requestCommandCount(Robot robot);

    /**
     * Like the other request methods, takes no listener and returns nothing, so any reply reaches
     * the app by some path other than this call.
     */
    void requestIMUConfiguration(Robot robot);

    void requestIMU2Configuration(Robot robot);

    void requestServoConfiguration(Robot robot);

    //--------------------
    //--- Write to Dash ---
    //--------------------

    void setIMUConfiguration(Robot robot, IMUConfig config);

    void setIMU2Configuration(Robot robot, IMU2Config config2);

    void setConfigUpdatesFreq(Robot robot, ConfigUpdatesFreq configUpdatesFreq);

    void setServoConfig(Robot robot, ServoConfig servoConfig);

    //--- Listens
    interface DeviceConnectionListener {
        void deviceConnected(BluetoothDevice device);

        void deviceDisconnected(BluetoothDevice device);
    }

    //--- Listens
    interface BatteryCharacteristicListener {
        void batteryCharacteristicChanged(String characteristicUUID, byte[] value);
    }

    //--- Listens
    interface SystemCharacteristicListener {
        void systemCharacteristicChanged(String characteristicUUID, byte[] value);
    }

    /**
     * Shared by readBatteryLevel and readFirmwareVersion, and it receives only bytes, so one
     * listener instance passed to both reads cannot tell which read produced a value.
     */
    interface ReadValueListener {

        void readValue(byte[] value);
    }
}
