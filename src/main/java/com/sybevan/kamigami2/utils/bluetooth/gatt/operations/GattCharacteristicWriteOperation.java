/*
 * Queued write of a fixed byte array to one characteristic, found by service and characteristic
 * UUIDs at execution time.
 */
package com.sybevan.kamigami2.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Writes a value to a characteristic; it is done when the write is confirmed.
 */
public class GattCharacteristicWriteOperation extends GattOperation {

    private final UUID service;
    private final UUID characteristic;
    private final byte[] value;

    public GattCharacteristicWriteOperation(BluetoothDevice device, UUID service, UUID characteristic, byte[] value) {
        super(device);
        this.service = service;
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic gattCharacteristic = findCharacteristic(gatt, service, characteristic);
        if (gattCharacteristic == null) {
            return false;
        }
        // The value is set just before writing, and since the queue runs one operation at a time,
        // no other queued operation replaces it in between. Returns false if the characteristic is
        // unknown or the write cannot start.
        gattCharacteristic.setValue(value);
        return gatt.writeCharacteristic(gattCharacteristic);
    }
}
