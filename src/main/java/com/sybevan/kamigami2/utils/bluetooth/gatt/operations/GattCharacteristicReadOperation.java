/*
 * Queued read of one characteristic, found by service and characteristic UUIDs when it runs;
 * GattManager calls onRead only after a successful read has finished this operation.
 */
package com.sybevan.kamigami2.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.sybevan.kamigami2.utils.bluetooth.gatt.GattCharacteristicReadCallback;

import java.util.UUID;

/**
 * Reads a characteristic and hands it to the callback once its value has arrived.
 */
public class GattCharacteristicReadOperation extends GattOperation {

    private final UUID service;
    private final UUID characteristic;
    private final GattCharacteristicReadCallback callback;

    public GattCharacteristicReadOperation(BluetoothDevice device, UUID service, UUID characteristic, GattCharacteristicReadCallback callback) {
        super(device);
        this.service = service;
        this.characteristic = characteristic;
        this.callback = callback;
    }

    @Override
    public boolean execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic gattCharacteristic = findCharacteristic(gatt, service, characteristic);
        // False when the service or characteristic is not among those discovered, or the read
        // could not start; GattManager then drops the operation and the callback never runs.
        return gattCharacteristic != null && gatt.readCharacteristic(gattCharacteristic);
    }

    public void onRead(BluetoothGattCharacteristic characteristic) {
        callback.call(characteristic);
    }
}
