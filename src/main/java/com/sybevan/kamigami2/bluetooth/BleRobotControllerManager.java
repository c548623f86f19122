/*
 * Turns robot commands into GATT operations queued on the given GattManager, and turns GattManager
 * callbacks into calls on registered listeners. Each command method resolves the robot's address
 * to a BluetoothDevice through the adapter. It then builds a byte array whose first byte is a
 * RobotCommand code and queues a write to the WRITE characteristic of the ROBOT_CONTROL service.
 * If the device cannot be resolved, the command is dropped. When services are discovered and
 * ROBOT_CONTROL is present, notification subscriptions are queued for whichever listener kinds
 * were already registered, and connection listeners are then told the device connected. Listener
 * lists are guarded by this object's lock.
 */
package com.sybevan.kamigami2.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigami2.managers.robot.models.IMU2Config;
import com.sybevan.kamigami2.managers.robot.models.IMUConfig;
import com.sybevan.kamigami2.managers.robot.models.Infrared;
import com.sybevan.kamigami2.managers.robot.models.LEDColor;
import com.sybevan.kamigami2.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigami2.managers.robot.models.ServoConfig;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.bluetooth.gatt.GattCharacteristicReadCallback;
import com.sybevan.kamigami2.utils.bluetooth.gatt.GattManager;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattSetNotificationOperation;
import com.sybevan.kamigami2.utils.bytearray.ByteArrayUtils;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleRobotControllerManager
        implements RobotControllerManager,
        GattManager.ServicesDiscoveredListener,
        GattManager.ConnectionFailedListener,
        GattManager.CharacteristicChangedListener {
    private static final String TAG = "BRobotControllerManager";

    private final BluetoothAdapter adapter;

    private GattManager gattManager;

    /**
     * Each list holds a listener at most once, because the add methods check contains first; all
     * iteration happens in synchronized methods.
     */
    private final List<DeviceConnectionListener> deviceConnectionListeners = new ArrayList<>(1);
    private final List<BatteryCharacteristicListener> batteryCharacteristicListeners = new ArrayList<>();
    private final List<SystemCharacteristicListener> systemCharacteristicListeners = new ArrayList<>();

    public BleRobotControllerManager(BluetoothAdapter adapter, GattManager gattManager) {
        this.adapter = adapter;
        this.gattManager = gattManager;

        // Registering in the constructor means this instance receives discovery, failure and
        // notification callbacks for every device the GattManager handles.
        gattManager.addServicesDiscoveredListener(this);
        gattManager.addConnectionFailedListener(this);
        gattManager.addCharacteristicChangedListener(this);
    }

    /**
     * Any exception from the lookup, such as an address the adapter rejects, is logged and turned
     * into null; every caller treats null as "skip the command" rather than failing.
     */
    private BluetoothDevice getDevice(Robot robot) {
        BluetoothDevice device = null;

        try {
            device = adapter.getRemoteDevice(robot.getRobotAddress());
        } catch (Exception e) {
            LoggerProvider.getInstance().logException(TAG, e);
        }

        return device;
    }

    @Override
    public void connectToDevice(BluetoothDevice device) {
        gattManager.connect(device);
    }

    @Override
    public void disconnect(BluetoothDevice device) {
        gattManager.disconnect(device);
    }

    /**
     * Synchronized on the same lock as add/remove, so the list cannot change while it is being
     * walked; null entries are skipped.
     */
    private synchronized void updateDeviceConnectionListenersConnected(BluetoothDevice device) {
        for (DeviceConnectionListener listener: deviceConnectionListeners) {
            if (listener != null) {
                listener.deviceConnected(device);
            }
        }
    }

    private synchronized void updateDeviceConnectionListenersDisconnected(BluetoothDevice device) {
        for (DeviceConnectionListener listener: deviceConnectionListeners) {
            if (listener != null) {
                listener.deviceDisconnected(device);
            }
        }
    }

    @Override
    public synchronized void addDeviceConnectionListener(DeviceConnectionListener listener) {
        // A second registration of the same listener is ignored, so each event reaches it once.
        if (!deviceConnectionListeners.contains(listener)) {
            deviceConnectionListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeDeviceConnectionListener(DeviceConnectionListener listener) {
        deviceConnectionListeners.remove(listener);
    }

    @Override
    public void readBatteryLevel(BluetoothDevice device, final ReadValueListener readValueListener) {
        // The read is queued, not run immediately; the raw characteristic bytes are handed to the
        // listener undecoded when the GattManager completes the read.
        gattManager.queue(new GattCharacteristicReadOperation(device, Services.ROBOT_BATTERY.getUUID(),
                Characteristics.ROBOT_BATTERY_LEVEL.getUUID(),
                new GattCharacteristicReadCallback() {
                    @Override
                    public void call(BluetoothGattCharacteristic characteristic) {
                        final byte[] batteryPercentage = characteristic.getValue();
                        readValueListener.readValue(batteryPercentage);
                    }
        }));
    }

    @Override
    public void readFirmwareVersion(BluetoothDevice device, final ReadValueListener readValueListener) {
        // Reads the SYSTEM service's firmware characteristic and passes its bytes through
        // unchanged, like readBatteryLevel.
        gattManager.queue(new GattCharacteristicReadOperation(device, Services.SYSTEM.getUUID(),
                Characteristics.SYSTEM_FIRMWARE_VERSION.getUUID(),
                new GattCharacteristicReadCallback() {
                    @Override
                    public void call(BluetoothGattCharacteristic characteristic) {
                        final byte[] firmwareVersion = characteristic.getValue();
                        readValueListener.readValue(firmwareVersion);
                    }
                }));
    }

    @Override
    public synchronized void listenNotificationSystem(SystemCharacteristicListener listener) {
        // Only records the listener; the notification subscription itself is queued later, in
        // onServicesDiscovered.
        if (!systemCharacteristicListeners.contains(listener)) {
            systemCharacteristicListeners.add(listener);
        }
    }

    @Override
    public synchronized void listenNotificationBattery(BatteryCharacteristicListener listener) {
        if (!batteryCharacteristicListeners.contains(listener)) {
            batteryCharacteristicListeners.add(listener);
        }
    }

    /**
     * The subscription is queued only if at least one battery listener exists when services are
     * discovered. A listener added after that point gets no battery notifications for this device
     * until discovery runs again.
     */
    private void setupBatteryListenersForDevice(BluetoothDevice device) {
        if (batteryCharacteristicListeners.size() > 0) {
            gattManager.queue(new GattSetNotificationOperation(device,
                    Services.ROBOT_BATTERY.getUUID(),
                    Characteristics.ROBOT_BATTERY_LEVEL.getUUID(),
                    Descriptors.NOTIFY.getUUID()));
        }
    }

    /**
     * System notifications come from the NOTIFY characteristic of the ROBOT_CONTROL service, not
     * the SYSTEM service, which is why onCharacteristicChanged routes ROBOT_CONTROL changes to
     * system listeners.
     */
    private void setupSystemListenersForDevice(BluetoothDevice device) {
        if (systemCharacteristicListeners.size() > 0) {
            gattManager.queue(new GattSetNotificationOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.NOTIFY.getUUID(),
                    Descriptors.NOTIFY.getUUID()));
        }
    }

    @Override
    public void powerDown(Robot robot) {
        // One-byte command with no payload.
        byte[] value = new byte[1];
        value[0] = RobotCommand.PowerDown.getCode();
        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void driveRobotMotorAndServo(Robot robot, MotorCoordinates motorCoordinates) {
        // Layout is code, mode flag 0, left scaled by MAX_MOTOR_POWER, right scaled by
        // MAX_SERVO_POSITION, then two zero bytes. The byte casts keep only the low 8 bits, so a
        // product outside -128..127 wraps instead of clamping.
        byte[] value = new byte[6];
        value[0] = RobotCommand.MotorDirect.getCode();
        value[1] = 0x00;
        value[2] = (byte) (RobotManager.MAX_MOTOR_POWER * motorCoordinates.getLeft());
        value[3] = (byte) (RobotManager.MAX_SERVO_POSITION * motorCoordinates.getRight());
        value[4] = 0x00;
        value[5] = 0x00;

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value) {
                // The anonymous subclass overrides only the timeout, so drive writes use
                // DRIVE_OPERATION_TIMEOUT instead of the operation's default.
                @Override
                public int getTimeoutInMillis() {
                    return DRIVE_OPERATION_TIMEOUT;
                }
            });
        }
    }

    @Override
    public void driveRobotMotors(Robot robot, MotorCoordinates motorCoordinates) {
        byte[] value = null;
        // Both branches share bytes 0, 2 and 3. The unstabilized branch sends flag 0 with zero yaw
        // bytes. The stabilized branch sends flag 1 and the reference yaw in bytes 4 and 5.
        if (!motorCoordinates.isStabilized()) {
            value = new byte[6];
            value[0] = RobotCommand.MotorDirect.getCode();
            value[1] = 0x00;
            value[2] = (byte) (RobotManager.MAX_MOTOR_POWER * motorCoordinates.getLeft());
            value[3] = (byte) (RobotManager.MAX_SERVO_POSITION * motorCoordinates.getRight());
            value[4] = 0x00;
            value[5] = 0x00;
        } else {
            value = new byte[6];
            value[0] = RobotCommand.MotorDirect.getCode();
            value[1] = 0x01;
            value[2] = (byte) (RobotManager.MAX_MOTOR_POWER * motorCoordinates.getLeft());
            value[3] = (byte) (RobotManager.MAX_SERVO_POSITION * motorCoordinates.getRight());
            // Yaw is stored little-endian: low byte at index 4, high byte at index 5. For example,
            // refYaw 0x1234 gives value[4] = 0x34 and value[5] = 0x12. Bits above 16 are dropped
            // by the masks.
            value[5] = (byte) ((motorCoordinates.getRefYaw() & 0xFF00) >> 8);
            value[4] = (byte) (motorCoordinates.getRefYaw() & 0x00FF);
            LoggerProvider.getInstance().logDebugging(TAG,"driveRobotMotors - stabilized: " + Arrays.toString(value));
        }

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value) {
                @Override
                public int getTimeoutInMillis() {
                    return DRIVE_OPERATION_TIMEOUT;
                }
            });
        }
    }

    @Override
    public void enableWiggle(Robot robot, boolean enable) {
        byte[] value = new byte[2];
        value[0] = RobotCommand.Wiggle.getCode();
        // Payload is a single flag byte: 1 enables, 0 disables.
        value[1] = (byte) (enable ? 0x01 : 0x00);

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void setLEDColor(Robot robot, LEDColor ledColor) {
        // Layout is code, 0, red, green, blue, 0, 0.
        byte[] value = new byte[7];
        value[0] = RobotCommand.EyeColor.getCode();
        value[1] = 0x00;
        value[2] = ledColor.getRed();
        value[3] = ledColor.getGreen();
        value[4] = ledColor.getBlue();
        value[5] = 0;
        value[6] = 0;

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void sendInfrared(Robot robot, Infrared infrared) {
        byte[] value = new byte[3];
        value[0] = RobotCommand.IR.getCode();
        // Id and command are narrowed to byte, so only their low 8 bits are sent.
        value[1] = (byte) infrared.getId();
        value[2] = (byte) infrared.getCommand();

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void stopDrivingRobotMotors(Robot robot) {
        // Same layout as an unstabilized drive command with zero left and right values. Unlike the
        // drive methods, it uses the write operation's default timeout.
        byte[] value = new byte[6];
        value[0] = RobotCommand.MotorDirect.getCode();
        value[1] = 0x00;
        value[2] = 0x00;
        value[3] = 0x00;
        value[4] = 0x00;
        value[5] = 0x00;

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void setRobotUUID(Robot robot, String robotUUID) {
        // Sized as one command byte plus one byte per two hex characters: 2 + 32/2 - 1 = 17 for a
        // 32-character string. The decoded bytes are copied in from index 1.
        byte[] value = new byte[2 + robotUUID.length() / 2 - 1];
        value[0] = RobotCommand.UpdateUSN.getCode();

        byte[] usn = ByteArrayUtils.hexStringToByteArray(robotUUID);

        for (int i = 0; i < usn.length; i++) {
            value[i + 1] = usn[i];
        }

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void requestCommandCount(Robot robot) {
        // Command byte followed by eight zero bytes.
        byte[] value = new byte[1 + 8];
        value[0] = RobotCommand.UpdateCommandCount.getCode();
        for (int i = 1; i < value.length; i++) {
            value[i] = (byte) 0;
        }

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void requestIMUConfiguration(Robot robot) {
        byte[] value = new byte[2];
        // A read request is the ReadResponse code followed by the code of the block the robot
        // should report. This method only writes the request and reads nothing back itself.
        value[0] = RobotCommand.ReadResponse.getCode();
        value[1] = RobotReadResponse.IMUConfig.getCode();

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void requestIMU2Configuration(Robot robot) {
        byte[] value = new byte[2];
        value[0] = RobotCommand.ReadResponse.getCode();
        value[1] = RobotReadResponse.IMU2Config.getCode();

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void setIMUConfiguration(Robot robot, IMUConfig config) {
        // Layout is code, acceleration scale code, rotation scale code, then filter flag 1 or 0.
        byte[] value = new byte[4];

        value[0] = RobotCommand.ConfigIMU.getCode();
        value[1] = config.getAccelerationScale().getCode();
        value[2] = config.getRotationScale().getCode();
        value[3] = (byte) (config.isIMUFiltered() ? 1 : 0);

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }

        // Called after the write is queued, so the configuration request sits behind the new
        // settings in gattManager's queue. With an unresolved device, both steps are skipped.
        requestIMUConfiguration(robot);
    }

    @Override
    public void setIMU2Configuration(Robot robot, IMU2Config config) {
        // Fixed 18-byte frame: code plus up to 17 bytes of config.buffer. A shorter buffer leaves
        // trailing zeros, and a longer one makes arraycopy throw before anything is queued.
        byte[] value = new byte[18];

        value[0] = RobotCommand.ConfigIMU2.getCode();
        System.arraycopy(config.buffer, 0, value, 1, config.buffer.length);

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }

        requestIMU2Configuration(robot);
    }

    @Override
    public void requestServoConfiguration(Robot robot) {
        byte[] value = new byte[2];
        value[0] = RobotCommand.ReadResponse.getCode();
        value[1] = RobotReadResponse.ServoConfig.getCode();

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void setServoConfig(Robot robot, ServoConfig config) {
        // Byte order is center, right limit, left limit; each int is truncated to its low 8 bits.
        byte[] value = new byte[4];

        value[0] = RobotCommand.ConfigServo.getCode();
        value[1] = (byte) config.center;
        value[2] = (byte) config.rightLimit;
        value[3] = (byte) config.leftLimit;

        LoggerProvider.getInstance().logNiceToKnow(TAG, "Setting servo config: " + config);

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }

        // Requested after the config write is queued, in the same way as setIMUConfiguration.
        requestServoConfiguration(robot);
    }

    @Override
    public void setConfigUpdatesFreq(Robot robot, ConfigUpdatesFreq config) {
        // Layout is code, IMU update frequency, motor update frequency.
        byte[] value = new byte[3];

        value[0] = RobotCommand.ConfigUpdates.getCode();
        value[1] = config.getImuUpdateFrequency();
        value[2] = config.getMotorUpdateFrequency();

        LoggerProvider.getInstance().logNiceToKnow(TAG, "Robot: " + robot.getRobotObjectId() + ", address: " + robot.getRobotAddress());

        BluetoothDevice device = getDevice(robot);

        if (device != null) {
            gattManager.queue(new GattCharacteristicWriteOperation(device,
                    Services.ROBOT_CONTROL.getUUID(),
                    Characteristics.WRITE.getUUID(),
                    value));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> services) {
        boolean receivedServiceWeNeed = false;

        for (BluetoothGattService service: services) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Discovered service " + service.getUuid());
        }

        for (BluetoothGattService service : services) {
            // Null services and services whose UUID string is empty are skipped; the loop stops at
            // the first ROBOT_CONTROL match.
            if (service != null && !TextUtils.isEmpty(service.getUuid().toString())) {
                // Compare to the service we care about
                if (service.getUuid().equals(Services.ROBOT_CONTROL.getUUID())) {
                    receivedServiceWeNeed = true;
                    break;
                }
            }
        }

        // Subscriptions are queued before connection listeners are told, so any operation a
        // listener queues in deviceConnected lands after them.
        if (receivedServiceWeNeed) {
            setupBatteryListenersForDevice(device);
            setupSystemListenersForDevice(device);
            updateDeviceConnectionListenersConnected(device);
        } else {
            // Refreshing the cache before disconnecting lets a later connection discover services
            // afresh. Listeners are told the device disconnected even though a connection had been
            // made.
            gattManager.refreshDeviceCache(device);
            disconnect(device);
            updateDeviceConnectionListenersDisconnected(device);

            LoggerProvider.getInstance().logUndesirableError(TAG,
                    "Services were not fully discovered. Forcing cache flush. Number of services: "
                            + services.size());
        }
    }

    /**
     * A failed connection is reported to listeners the same way as a disconnect; they get no
     * separate failure event.
     */
    @Override
    public void onConnectionFailed(BluetoothDevice device) {
        updateDeviceConnectionListenersDisconnected(device);
    }

    /**
     * Routes by the characteristic's owning service: battery service changes go to battery
     * listeners, ROBOT_CONTROL changes go to system listeners, and any other service is ignored.
     * Synchronized so the lists cannot change mid-dispatch. Listeners receive the address string
     * and raw bytes, not the device.
     */
    @Override
    public synchronized void onCharacteristicChanged(String deviceAddress,
                                                     BluetoothGattCharacteristic characteristic) {
        BluetoothGattService service = characteristic.getService();

        if (service.getUuid().equals(Services.ROBOT_BATTERY.getUUID())) {
            for (BatteryCharacteristicListener listener: batteryCharacteristicListeners) {
                if (listener != null) {
                    listener.batteryCharacteristicChanged(deviceAddress, characteristic.getValue());
                }
            }
        } else if (service.getUuid().equals(Services.ROBOT_CONTROL.getUUID())) {
            for (SystemCharacteristicListener listener: systemCharacteristicListeners) {
                if (listener != null) {
                    listener.systemCharacteristicChanged(deviceAddress, characteristic.getValue());
                }
            }
        }
    }
}
