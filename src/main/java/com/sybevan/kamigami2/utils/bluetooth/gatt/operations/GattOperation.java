package com.sybevan.kamigami2.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.Nullable;

import java.util.UUID;

/**
 * One request to a connected device, run by GattManager after the operations queued before it.
 */
public abstract class GattOperation {

    /**
     * How long the queue waits for the operation's GATT callback before running the next one.
     */
    private static final int DEFAULT_TIMEOUT_IN_MILLIS = 1000;

    private final BluetoothDevice device;

    public GattOperation(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getTimeoutInMillis() {
        return DEFAULT_TIMEOUT_IN_MILLIS;
    }

    /**
     * Starts the request. Returns false when it could not be started, so no callback will follow.
     */
    public abstract boolean execute(BluetoothGatt gatt);

    @Nullable
    protected static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }
}
