/*
 * Tests BleRobotManager wired as the application wires it, over Robolectric's shadow Bluetooth
 * stack: a BleRobotControllerManager over a GattManager on the default adapter, with a
 * DefaultRobotDataManager. setUp adds a connection listener that appends each call to events as a
 * string, so tests can assert both which calls happened and their order. connect() starts a
 * connection, gives the shadow GATT the control service and its characteristics, then reports the
 * link up. The tests cover the connected notification, writes that go out one at a time and move
 * on only when confirmed, a lost link reported as an error, and early drops that are retried a set
 * number of times on each attempt.
 */
package com.sybevan.kamigami2.managers.robot;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.sybevan.kamigami2.bluetooth.BleRobotControllerManager;
import com.sybevan.kamigami2.bluetooth.RobotControllerManager;
import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;
import com.sybevan.kamigami2.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigami2.managers.robotdata.DefaultRobotDataManager;
import com.sybevan.kamigami2.models.BleRobot;
import com.sybevan.kamigami2.utils.bluetooth.gatt.GattManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot managers built as the application builds them, over Robolectric's Bluetooth stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleRobotManagerTest {

    /**
     * The robot and the shadow device are both looked up by this address, so gatt() finds the
     * connection the manager opened.
     */
    private static final String ADDRESS = "C0:02:00:00:00:01";

    private BleRobotManager robotManager;
    /**
     * Kept so the test can hand this same characteristic back in the write confirmations it passes
     * to the manager.
     */
    private BluetoothGattCharacteristic write;
    /**
     * Ordered log of listener calls, such as "connected X" or "disconnected X by error", compared
     * whole with toString().
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BleRobotControllerManager controller = new BleRobotControllerManager(adapter, new GattManager(RuntimeEnvironment.getApplication()));
        robotManager = new BleRobotManager(adapter, new DefaultRobotDataManager(), controller, new BleRobot(ADDRESS));
        robotManager.addRobotListener(new RobotManagerListeners.RobotConnectionListener() {
            @Override
            public void connectedToRobot(RobotManager manager, String macAddress) {
                events.add("connected " + macAddress);
            }

            @Override
            public void disconnectedFromRobot(RobotManager manager, String macAddress, boolean isCausedByError) {
                events.add("disconnected " + macAddress + (isCausedByError ? " by error" : ""));
            }
        });
    }

    /** Connects to a robot that offers the control service, with its write and notify characteristics. */
    private ShadowBluetoothGatt connect() {
        // The manager opens the GATT here, so the shadow can only be fetched after this call.
        robotManager.connectToRobot();
        ShadowBluetoothGatt gatt = shadowOf(gatt());
        // The services are built before notifyConnection, so whatever the manager does once the
        // link is up already finds them.
        BluetoothGattService control = new BluetoothGattService(RobotControllerManager.Services.ROBOT_CONTROL.getUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = new BluetoothGattCharacteristic(RobotControllerManager.Characteristics.WRITE.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(RobotControllerManager.Characteristics.NOTIFY.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The notify characteristic carries the descriptor the controller names, and
        // allowCharacteristicNotification lets the shadow accept enabling notifications on it.
        notify.addDescriptor(new BluetoothGattDescriptor(RobotControllerManager.Descriptors.NOTIFY.getUUID(), 0));
        control.addCharacteristic(write);
        control.addCharacteristic(notify);
        gatt.addDiscoverableService(control);
        gatt.allowCharacteristicNotification(notify);
        // Sends a connected state through the callback the manager registered, which is what
        // reaches the listener.
        gatt.notifyConnection(ADDRESS);
        return gatt;
    }

    private BluetoothGatt gatt() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Each connection attempt adds a GATT to the device, so the last one in the list is the
        // manager's current link.
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void connectingReachesTheConnectionListener() {
        connect();

        assertEquals("[connected " + ADDRESS + "]", events.toString());
        assertTrue(robotManager.isConnected());
    }

    @Test
    public void commandsGoToTheWriteCharacteristicOneAtATimeInOrder() {
        ShadowBluetoothGatt gatt = connect();
        // The manager's callback is saved before the blank one replaces it, so write completions
        // reach the manager only when the test forwards them.
        BluetoothGattCallback managerCallback = gatt.getGattCallback();
        // the robot confirms no write until the test passes the confirmation on
        gatt.setGattCallback(new BluetoothGattCallback() {
        });

        robotManager.setRobotEyeColor(BleLEDColor.redLEDColor());
        robotManager.driveRobotMotors(new BleMotorCoordinates(1f, -1f));
        robotManager.stopDrivingRobotMotors();
        // Only the eye-colour packet has gone out; the drive and stop commands wait behind it
        // because no write has been confirmed yet.
        assertArrayEquals(new byte[]{0x01, 0, (byte) 0xFF, 0, 0, 0, 0}, gatt.getLatestWrittenBytes());

        // Forwarding one confirmation to the manager's callback releases exactly one queued write,
        // here the drive command.
        managerCallback.onCharacteristicWrite(gatt(), write, BluetoothGatt.GATT_SUCCESS);
        // motor at full power, servo at full right
        assertArrayEquals(new byte[]{0x02, 0, 63, -20, 0, 0}, gatt.getLatestWrittenBytes());

        managerCallback.onCharacteristicWrite(gatt(), write, BluetoothGatt.GATT_SUCCESS);
        // The stop command has the same header as the drive command, with zero power and zero
        // steering.
        assertArrayEquals(new byte[]{0x02, 0, 0, 0, 0, 0}, gatt.getLatestWrittenBytes());
    }

    @Test
    public void aLostLinkReachesTheDisconnectionListener() {
        // The link drops without the manager asking to disconnect, so the listener is told it was
        // caused by an error.
        connect().notifyDisconnection(ADDRESS);

        assertEquals("[connected " + ADDRESS + ", disconnected " + ADDRESS + " by error]", events.toString());
        assertFalse(robotManager.isConnected());
    }

    @Test
    public void everyConnectionAttemptRetriesALinkThatDropsBeforeConnecting() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Two attempts show that each connectToRobot restores the retry budget: on attempt 0
        // events stays at 0 until the fourth drop, and on attempt 1 it stays at 1 until the fourth
        // drop makes it 2.
        for (int attempt = 0; attempt < 2; attempt++) {
            robotManager.connectToRobot();
            // three early drops are retried, the fourth is reported
            for (int drop = 0; drop < 3; drop++) {
                robotManager.deviceDisconnected(device);
            }
            assertEquals(attempt, events.size());
            robotManager.deviceDisconnected(device);
            assertEquals(attempt + 1, events.size());
        }
    }
}
