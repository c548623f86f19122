package com.sybevan.kamigami2.utils.bluetooth.gatt;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicWriteOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattSetNotificationOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's GATT link as BleRobotControllerManager uses it: its control service, write and
 * notify characteristics and the battery service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattManagerTest {

    private static final String ADDRESS = "C0:02:00:00:00:01";
    private static final UUID CONTROL = UUID.fromString("708B96F0-F200-4E2F-96F0-9BC43C3A31C8");
    private static final UUID WRITE = UUID.fromString("708B96F1-F200-4E2F-96F0-9BC43C3A31C8");
    private static final UUID NOTIFY = UUID.fromString("708B96F2-F200-4E2F-96F0-9BC43C3A31C8");
    private static final UUID BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private GattManager gattManager;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic batteryLevel;
    private final List<BluetoothGattService> discovered = new ArrayList<>();
    private final List<BluetoothDevice> failed = new ArrayList<>();
    private final List<String> changed = new ArrayList<>();

    @Before
    public void setUp() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        gattManager = new GattManager(RuntimeEnvironment.getApplication());
        gattManager.addServicesDiscoveredListener(new GattManager.ServicesDiscoveredListener() {
            @Override
            public void onServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> services) {
                discovered.addAll(services);
            }
        });
        gattManager.addConnectionFailedListener(new GattManager.ConnectionFailedListener() {
            @Override
            public void onConnectionFailed(BluetoothDevice device) {
                failed.add(device);
            }
        });
        gattManager.addCharacteristicChangedListener(new GattManager.CharacteristicChangedListener() {
            @Override
            public void onCharacteristicChanged(String deviceAddress, BluetoothGattCharacteristic characteristic) {
                changed.add(deviceAddress + "=" + characteristic.getValue()[0]);
            }
        });
    }

    /** Connects to a robot that offers the control and battery services. */
    private ShadowBluetoothGatt connect() {
        gattManager.connect(device);
        ShadowBluetoothGatt gatt = shadowOf(latestGatt());

        BluetoothGattService control = new BluetoothGattService(CONTROL, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        control.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        control.addCharacteristic(notifyCharacteristic);
        BluetoothGattService battery = new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryLevel = new BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        battery.addCharacteristic(batteryLevel);
        gatt.addDiscoverableService(control);
        gatt.allowCharacteristicNotification(notifyCharacteristic);
        gatt.addDiscoverableService(battery);

        gatt.notifyConnection(ADDRESS);
        return gatt;
    }

    private BluetoothGatt latestGatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    private GattCharacteristicWriteOperation write(byte[] value) {
        return new GattCharacteristicWriteOperation(device, CONTROL, WRITE, value);
    }

    @Test
    public void connectingDiscoversServicesAndPassesOnNotifications() {
        ShadowBluetoothGatt gatt = connect();

        assertEquals(2, discovered.size());
        assertTrue(discovered.contains(latestGatt().getService(CONTROL)));

        gattManager.queue(new GattSetNotificationOperation(device, CONTROL, NOTIFY, CLIENT_CONFIG));
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notifyCharacteristic.getDescriptor(CLIENT_CONFIG).getValue());

        notifyCharacteristic.setValue(new byte[]{0x05});
        gatt.getGattCallback().onCharacteristicChanged(latestGatt(), notifyCharacteristic);
        assertEquals("[" + ADDRESS + "=5]", changed.toString());
    }

    @Test
    public void queuedOperationsGoOutOneAtATimeInOrder() {
        ShadowBluetoothGatt gatt = connect();
        BluetoothGatt bluetoothGatt = latestGatt();
        BluetoothGattCallback managerCallback = gatt.getGattCallback();
        // the robot confirms nothing until the test passes a confirmation on
        gatt.setGattCallback(new BluetoothGattCallback() {
        });

        final List<Byte> read = new ArrayList<>();
        batteryLevel.setValue(new byte[]{87});
        gattManager.queue(write(new byte[]{0x01, 0, 0, 0x7F}));
        gattManager.queue(new GattCharacteristicWriteOperation(device, CONTROL, WRITE, new byte[]{0x02, 0, 0x3F, 0x14}) {
            @Override
            public int getTimeoutInMillis() {
                return 100;
            }
        });
        gattManager.queue(new GattCharacteristicReadOperation(device, BATTERY, BATTERY_LEVEL, new GattCharacteristicReadCallback() {
            @Override
            public void call(BluetoothGattCharacteristic characteristic) {
                read.add(characteristic.getValue()[0]);
            }
        }));
        gattManager.queue(write(new byte[]{0x00}));
        assertArrayEquals(new byte[]{0x01, 0, 0, 0x7F}, gatt.getLatestWrittenBytes());

        // the confirmation of the first write lets the second go out
        managerCallback.onCharacteristicWrite(bluetoothGatt, bluetoothGatt.getService(CONTROL).getCharacteristic(WRITE), BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(new byte[]{0x02, 0, 0x3F, 0x14}, gatt.getLatestWrittenBytes());

        // an unconfirmed operation gives way once its timeout has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertNull(gatt.getLatestReadBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertArrayEquals(new byte[]{87}, gatt.getLatestReadBytes());
        assertTrue(read.isEmpty());

        // the value read reaches the read's callback, then the last write goes out
        managerCallback.onCharacteristicRead(bluetoothGatt, batteryLevel, BluetoothGatt.GATT_SUCCESS);
        assertEquals("[87]", read.toString());
        assertArrayEquals(new byte[]{0x00}, gatt.getLatestWrittenBytes());
    }

    @Test
    public void everyLostOrFailedLinkIsReportedButNotARequestedDisconnect() {
        ShadowBluetoothGatt gatt = connect();
        gatt.notifyDisconnection(ADDRESS);
        assertEquals(1, failed.size());
        assertSame(device, failed.get(0));

        // a connection attempt that fails with an error status
        connect().getGattCallback().onConnectionStateChange(latestGatt(), 133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(2, failed.size());

        ShadowBluetoothGatt third = connect();
        gattManager.disconnect(device);
        assertEquals(2, failed.size());
        // nothing is sent once the link is closed
        gattManager.queue(write(new byte[]{0x00}));
        assertNull(third.getLatestWrittenBytes());
    }
}
