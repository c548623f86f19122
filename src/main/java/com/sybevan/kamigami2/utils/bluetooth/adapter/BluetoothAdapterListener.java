package com.sybevan.kamigami2.utils.bluetooth.adapter;

/**
 * Told by BluetoothAdapterReceiver when Bluetooth has been turned on.
 */
public interface BluetoothAdapterListener {

    void bluetoothIsOn();
}
