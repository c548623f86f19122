/*
 * Queued operation that enables notifications in two steps, first on the phone's side and then by
 * writing the enable value to a descriptor given by UUID; a failed lookup or step makes execute
 * return false.
 */
package com.sybevan.kamigami2.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * Turns on the notifications of a characteristic, locally and in its client configuration
 * descriptor on the device; it is done when the descriptor write is confirmed.
 */
public class GattSetNotificationOperation extends GattOperation {

    private final UUID service;
    private final UUID characteristic;
    private final UUID descriptor;

    public GattSetNotificationOperation(BluetoothDevice device, UUID service, UUID characteristic, UUID descriptor) {
        super(device);
        this.service = service;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic gattCharacteristic = findCharacteristic(gatt, service, characteristic);
        BluetoothGattDescriptor gattDescriptor = gattCharacteristic == null ? null : gattCharacteristic.getDescriptor(descriptor);
        // The descriptor is checked before anything changes, so a missing one leaves local
        // notification off; if enabling locally fails, nothing is written to the device.
        if (gattDescriptor == null || !gatt.setCharacteristicNotification(gattCharacteristic, true)) {
            return false;
        }
        // ENABLE_NOTIFICATION_VALUE asks for notifications, not indications.
        gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(gattDescriptor);
    }
}
