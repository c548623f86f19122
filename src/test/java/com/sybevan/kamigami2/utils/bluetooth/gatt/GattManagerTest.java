/*
 * Tests GattManager's queue of GATT operations against a shadow GATT holding the robot's control
 * service and the battery service. A write with a 100 ms timeout, a battery read and a second
 * write are queued, and only the first is sent. The test then advances the main looper clock to
 * show that an unconfirmed operation gives way at its timeout. Finally it forwards the read
 * confirmation to the manager's callback, which hands the value to the read's callback and then
 * sends the last write.
 */
package com.sybevan.kamigami2.utils.bluetooth.gatt;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicReadOperation;
import com.sybevan.kamigami2.utils.bluetooth.gatt.operations.GattCharacteristicWriteOperation;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's GATT link as BleRobotControllerManager uses it: its control service, write
 * characteristic and the battery service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattManagerTest {

    private static final String ADDRESS = "C0:02:00:00:00:01";
    private static final UUID CONTROL = UUID.fromString("708B96F0-F200-4E2F-96F0-9BC43C3A31C8");
    private static final UUID WRITE = UUID.fromString("708B96F1-F200-4E2F-96F0-9BC43C3A31C8");
    /**
     * These are the standard Bluetooth Battery Service and Battery Level characteristic UUIDs.
     */
    private static final UUID BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");

    @Test
    public void anUnconfirmedOperationGivesWayAfterItsTimeoutAndAReadReachesItsCallback() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        GattManager gattManager = new GattManager(RuntimeEnvironment.getApplication());
        gattManager.connect(device);
        // connect was called once, so the device holds exactly one GATT.
        BluetoothGatt bluetoothGatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt gatt = shadowOf(bluetoothGatt);
        BluetoothGattService control = new BluetoothGattService(CONTROL, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        control.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        BluetoothGattService battery = new BluetoothGattService(BATTERY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic batteryLevel = new BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        battery.addCharacteristic(batteryLevel);
        gatt.addDiscoverableService(control);
        gatt.addDiscoverableService(battery);
        gatt.notifyConnection(ADDRESS);
        BluetoothGattCallback managerCallback = gatt.getGattCallback();
        // the robot confirms nothing until the test passes a confirmation on
        gatt.setGattCallback(new BluetoothGattCallback() {
        });

        final List<Byte> read = new ArrayList<>();
        // Set before queuing, so the shadow read returns 87 as the latest read bytes.
        batteryLevel.setValue(new byte[]{87});
        // The timeout is cut to 100 ms so the test can step the looper just short of it and then
        // across it.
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
        gattManager.queue(new GattCharacteristicWriteOperation(device, CONTROL, WRITE, new byte[]{0x00}));
        // Only the first write has been sent; the read and the second write wait in order behind
        // it.
        assertArrayEquals(new byte[]{0x02, 0, 0x3F, 0x14}, gatt.getLatestWrittenBytes());

        // an unconfirmed operation gives way once its timeout has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertNull(gatt.getLatestReadBytes());
        // The 100th millisecond reaches the timeout and the queue issues the read. Its callback
        // has not run because the shadow's confirmation went to the blank callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertArrayEquals(new byte[]{87}, gatt.getLatestReadBytes());
        assertTrue(read.isEmpty());

        // the value read reaches the read's callback, then the last write goes out
        managerCallback.onCharacteristicRead(bluetoothGatt, batteryLevel, BluetoothGatt.GATT_SUCCESS);
        assertEquals("[87]", read.toString());
        // The read's completion moves the queue on, so the last write goes out right after the
        // callback.
        assertArrayEquals(new byte[]{0x00}, gatt.getLatestWrittenBytes());
    }
}
