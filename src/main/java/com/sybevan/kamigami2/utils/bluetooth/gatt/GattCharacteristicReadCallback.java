package com.sybevan.kamigami2.utils.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the characteristic once a read operation has read its value.
 */
public interface GattCharacteristicReadCallback {

    void call(BluetoothGattCharacteristic characteristic);
}
