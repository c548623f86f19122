/*
 * Broadcast receiver that narrows adapter state changes down to the switch to on and forwards that
 * to one listener fixed at construction.
 */
package com.sybevan.kamigami2.utils.bluetooth.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the adapter state broadcasts and tells the listener when Bluetooth is on.
 */
public class BluetoothAdapterReceiver extends BroadcastReceiver {

    private final BluetoothAdapterListener listener;

    public BluetoothAdapterReceiver(BluetoothAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra defaults to ERROR, which never equals STATE_ON; turning off and
        // the in-between states are ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            listener.bluetoothIsOn();
        }
    }
}
